// Stand-in for JIRA 4's WorklogManager, with stand-in create/update taking plain values (console).
package com.atlassian.jira.issue.worklog;

import com.atlassian.jira.issue.Issue;
import com.opensymphony.user.User;
import java.util.Date;

public interface WorklogManager {
	Worklog getById(Long id);
	/** Dispatches ISSUE_WORKLOGGED_ID when asked. */
	Worklog create(User author, Issue issue, Date startDate, Long timeSpentSeconds, String comment, boolean dispatchEvent);
	/** A null comment is kept; dispatches ISSUE_WORKLOG_UPDATED_ID when asked. */
	Worklog update(User user, Long worklogId, Date startDate, Long timeSpentSeconds, String comment, boolean dispatchEvent);
}
