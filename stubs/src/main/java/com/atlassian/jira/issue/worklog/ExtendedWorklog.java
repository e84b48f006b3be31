// Stand-in for the worklog extension's ExtendedWorklog: a worklog with its timesheet status and timesheet issue.
package com.atlassian.jira.issue.worklog;

public interface ExtendedWorklog extends IssueWorklog {
	/** "Created", "To validate", "To review", "Validated", or null when not linked yet. */
	String getWorklogStatus();
	/** Id of the timesheet issue the worklog is linked to, or null. */
	Long getTimesheetId();
}
