// Stand-in for JIRA 4's Worklog.
package com.atlassian.jira.issue.worklog;

import com.atlassian.jira.issue.Issue;
import java.util.Date;

public interface Worklog {
	Long getId();
	Issue getIssue();
	String getAuthor();
	String getAuthorFullName();
	Date getStartDate();
	/** Seconds. */
	Long getTimeSpent();
}
