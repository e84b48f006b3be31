// Stand-in for JIRA 4's Issue (read view of an Issue row).
package com.atlassian.jira.issue;

import com.atlassian.jira.issue.fields.CustomField;
import com.atlassian.jira.issue.issuetype.IssueType;
import com.atlassian.jira.issue.status.Status;
import com.atlassian.jira.project.Project;
import com.opensymphony.user.User;
import org.ofbiz.core.entity.GenericValue;

/**
 * Lacks many of JIRA's Issue getters, such as getPriorityObject and getCreated.
 */
public interface Issue {
	Long getId();
	String getKey();
	String getSummary();
	String getDescription();
	Long getProjectId();
	GenericValue getProject();
	Project getProjectObject();
	String getIssueTypeId();
	IssueType getIssueTypeObject();
	String getStatusId();
	Status getStatusObject();
	String getReporterId();
	User getReporter();
	User getAssignee();
	Long getWorkflowId();
	Object getCustomFieldValue(CustomField customField);
	GenericValue getGenericValue();
	void store();
}
