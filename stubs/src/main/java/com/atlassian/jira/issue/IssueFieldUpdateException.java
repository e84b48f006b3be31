// Stand-in for JIRA 4's IssueFieldUpdateException.
package com.atlassian.jira.issue;

public class IssueFieldUpdateException extends Exception {
	public IssueFieldUpdateException(String message) {
		super(message);
	}

	public IssueFieldUpdateException(String message, Throwable cause) {
		super(message, cause);
	}
}
