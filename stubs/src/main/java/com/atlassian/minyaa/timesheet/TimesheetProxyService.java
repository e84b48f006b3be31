// Stand-in for the JIRA-side timesheet extension's TimesheetProxyService: the timesheet service as the host sees it.
package com.atlassian.minyaa.timesheet;

public interface TimesheetProxyService
{
	IssueActionsAndOrOperations getActions(String issueId);
}
