// Stand-in for JIRA 4's ConstantsManager (issue types and statuses), plus a stand-in translation store.
package com.atlassian.jira.config;

import com.atlassian.jira.issue.issuetype.IssueType;
import com.atlassian.jira.issue.status.Status;
import java.util.List;
import java.util.Locale;
import org.ofbiz.core.entity.GenericValue;

public interface ConstantsManager {
	String ISSUE_TYPE_CONSTANT_TYPE = "IssueType";
	String STATUS_CONSTANT_TYPE = "Status";

	GenericValue getConstantByName(String constantType, String name);
	IssueType getIssueTypeObject(String id);
	List getAllIssueTypes();
	Status getStatusObject(String id);
	GenericValue getStatusByName(String name);
	GenericValue createIssueType(String name, Long sequence, String style, String description, String iconurl);
	/** Stand-in: JIRA 4 creates statuses through its workflow admin; returns the new Status row. */
	GenericValue createStatus(String name, String description, String iconurl);
	void refreshIssueTypes();
	void refreshStatuses();
	/** Stand-in for JIRA's constant translations (stored per constant and locale). */
	void setTranslation(String constantType, String id, Locale locale, String name, String description);
	/** {name, description} translated for the locale, or null. */
	String[] getTranslation(String constantType, String id, Locale locale);
}
