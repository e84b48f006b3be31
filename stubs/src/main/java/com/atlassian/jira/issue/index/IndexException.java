// Stand-in for JIRA 4's IndexException.
package com.atlassian.jira.issue.index;

public class IndexException extends Exception {
	public IndexException(String message) {
		super(message);
	}
}
