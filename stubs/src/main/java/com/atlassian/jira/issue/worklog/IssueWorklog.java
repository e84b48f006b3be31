// Stand-in for the worklog extension's IssueWorklog: a worklog seen from its issue.
package com.atlassian.jira.issue.worklog;

public interface IssueWorklog extends Worklog {
	Long getIssueId();
}
