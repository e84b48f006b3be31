// Stand-in for the worklog extension's ExtendedWorklog: a worklog with its timesheet status.
package com.atlassian.jira.issue.worklog;

public interface ExtendedWorklog extends IssueWorklog {
	/** "Created", "To validate", "To review", "Validated", or null when not linked yet. */
	String getWorklogStatus();
}
