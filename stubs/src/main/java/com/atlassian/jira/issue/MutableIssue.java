// Stand-in for JIRA 4's MutableIssue (setters on an Issue, store() writes the row).
package com.atlassian.jira.issue;

import com.opensymphony.user.User;
import java.sql.Timestamp;

public interface MutableIssue extends Issue {
	void setProjectId(Long projectId);
	void setIssueTypeId(String issueTypeId);
	void setSummary(String summary);
	void setReporter(User reporter);
	void setAssignee(User assignee);
	void setDueDate(Timestamp dueDate);
}
