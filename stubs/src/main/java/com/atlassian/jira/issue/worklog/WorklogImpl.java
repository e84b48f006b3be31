// Stand-in for JIRA 4's WorklogImpl: an ExtendedWorklog over a Worklog row.
package com.atlassian.jira.issue.worklog;

import com.atlassian.jira.ComponentManager;
import com.atlassian.jira.issue.Issue;
import com.opensymphony.user.UserManager;
import java.util.Date;
import org.ofbiz.core.entity.GenericValue;

public class WorklogImpl implements ExtendedWorklog {
	private final GenericValue gv;

	/**
	 * Getters read the row, and getIssue looks up the issue on each call, whereas JIRA's
	 * WorklogImpl is built from the issue and its values.
	 */
	public WorklogImpl(GenericValue _worklogGV) {
		gv = _worklogGV;
	}

	public Long getId() { return gv.getLong("id"); }
	public Long getIssueId() { return gv.getLong("issue"); }
	public String getAuthor() { return gv.getString("author"); }
	public Date getStartDate() { return gv.getTimestamp("startdate"); }
	public Long getTimeSpent() { return gv.getLong("timeworked"); }
	public String getWorklogStatus() { return gv.getString("worklogStatus"); }

	public String getAuthorFullName() {
		try {
			return UserManager.getInstance().getUser(getAuthor()).getFullName();
		} catch (Exception e) {
			return null;
		}
	}

	public Issue getIssue() {
		return ComponentManager.getInstance().getIssueManager().getIssueObject(getIssueId());
	}

	public boolean equals(Object _o) {
		return _o instanceof Worklog && getId() != null && getId().equals(((Worklog) _o).getId());
	}

	public int hashCode() {
		return getId() == null ? 0 : getId().hashCode();
	}

	public String toString() {
		return "Worklog " + getId();
	}
}
