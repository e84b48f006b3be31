// Stand-in for JIRA 4's IssueImpl: an Issue/MutableIssue over an Issue GenericValue.
package com.atlassian.jira.issue;

import com.atlassian.jira.ComponentManager;
import com.atlassian.jira.exception.DataAccessException;
import com.atlassian.jira.issue.fields.CustomField;
import com.atlassian.jira.issue.issuetype.IssueType;
import com.atlassian.jira.issue.status.Status;
import com.atlassian.jira.project.Project;
import com.opensymphony.user.User;
import com.opensymphony.user.UserManager;
import java.sql.Timestamp;
import org.ofbiz.core.entity.GenericEntityException;
import org.ofbiz.core.entity.GenericValue;

public class IssueImpl implements MutableIssue {
	private final GenericValue gv;

	public IssueImpl(GenericValue _issueGV) {
		gv = _issueGV;
	}

	private static User user(String _name) {
		try {
			return _name == null ? null : UserManager.getInstance().getUser(_name);
		} catch (Exception e) {
			return null;
		}
	}

	public Long getId() { return gv.getLong("id"); }
	public String getKey() { return gv.getString("key"); }
	public String getSummary() { return gv.getString("summary"); }
	public String getDescription() { return gv.getString("description"); }
	public Long getProjectId() { return gv.getLong("project"); }
	public String getIssueTypeId() { return gv.getString("type"); }
	public String getStatusId() { return gv.getString("status"); }
	public String getReporterId() { return gv.getString("reporter"); }
	public Long getWorkflowId() { return gv.getLong("workflowId"); }
	public GenericValue getGenericValue() { return gv; }

	public GenericValue getProject() {
		return getProjectId() == null ? null : ComponentManager.getInstance().getProjectManager().getProject(getProjectId());
	}

	public Project getProjectObject() {
		return getProjectId() == null ? null : ComponentManager.getInstance().getProjectManager().getProjectObj(getProjectId());
	}

	public IssueType getIssueTypeObject() {
		return getIssueTypeId() == null ? null : ComponentManager.getInstance().getConstantsManager().getIssueTypeObject(getIssueTypeId());
	}

	public Status getStatusObject() {
		return getStatusId() == null ? null : ComponentManager.getInstance().getConstantsManager().getStatusObject(getStatusId());
	}

	public User getReporter() { return user(getReporterId()); }
	public User getAssignee() { return user(gv.getString("assignee")); }

	public Object getCustomFieldValue(CustomField _customField) {
		return _customField.getValue(this);
	}

	/**
	 * Unlike JIRA's IssueImpl, these setters keep no record of modified fields: they write
	 * straight into the row, which only store() then persists.
	 */
	public void setProjectId(Long _projectId) { gv.set("project", _projectId); }
	public void setIssueTypeId(String _issueTypeId) { gv.set("type", _issueTypeId); }
	public void setSummary(String _summary) { gv.set("summary", _summary); }
	public void setReporter(User _reporter) { gv.set("reporter", _reporter == null ? null : _reporter.getName()); }
	public void setAssignee(User _assignee) { gv.set("assignee", _assignee == null ? null : _assignee.getName()); }
	public void setDueDate(Timestamp _dueDate) { gv.set("duedate", _dueDate); }

	/** Writes the row (it must have been created through IssueManager.createIssue). */
	public void store() {
		try {
			gv.set("updated", new Timestamp(System.currentTimeMillis()));
			gv.store();
		} catch (GenericEntityException e) {
			throw new DataAccessException(e);
		}
	}

	public String toString() {
		return getKey();
	}
}
