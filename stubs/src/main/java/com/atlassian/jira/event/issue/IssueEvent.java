// Stand-in for JIRA 4's IssueEvent.
package com.atlassian.jira.event.issue;

import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.issue.worklog.Worklog;
import com.opensymphony.user.User;

/**
 * Unlike JIRA's, holds no comment, change log, parameters or send-mail flag.
 */
public class IssueEvent {
	private final Issue issue;
	private final User remoteUser;
	private final Worklog worklog;
	private final Long eventTypeId;

	public IssueEvent(Issue _issue, User _remoteUser, Worklog _worklog, Long _eventTypeId) {
		issue = _issue;
		remoteUser = _remoteUser;
		worklog = _worklog;
		eventTypeId = _eventTypeId;
	}

	public Issue getIssue() {
		return issue;
	}

	public User getRemoteUser() {
		return remoteUser;
	}

	public Worklog getWorklog() {
		return worklog;
	}

	public Long getEventTypeId() {
		return eventTypeId;
	}
}
