// Stand-in for JIRA 4's ShowTimeTrackingHelp popup: exposes the time tracking settings the help page explains.
package com.atlassian.jira.web.action.popups;

import com.atlassian.jira.bc.issue.IssueService;
import com.atlassian.jira.bc.issue.worklog.WorklogService;
import com.atlassian.jira.config.properties.ApplicationProperties;
import com.atlassian.jira.web.action.JiraWebActionSupport;

public class ShowTimeTrackingHelp extends JiraWebActionSupport {
	protected final ApplicationProperties applicationProperties;

	public ShowTimeTrackingHelp(ApplicationProperties _applicationProperties, WorklogService _worklogService, IssueService _issueService) {
		applicationProperties = _applicationProperties;
	}

	public String getHoursPerDay() {
		return applicationProperties.getDefaultBackedString("jira.timetracking.hours.per.day");
	}

	public String getDaysPerWeek() {
		return applicationProperties.getDefaultBackedString("jira.timetracking.days.per.week");
	}
}
