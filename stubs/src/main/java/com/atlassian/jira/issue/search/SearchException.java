// Stand-in for JIRA 4's SearchException.
package com.atlassian.jira.issue.search;

public class SearchException extends Exception {
	public SearchException(String message, Throwable cause) {
		super(message, cause);
	}
}
