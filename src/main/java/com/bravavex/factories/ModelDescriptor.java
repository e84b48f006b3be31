package com.bravavex.factories;

import com.atlassian.jira.issue.issuetype.IssueType;

import java.util.List;
import java.util.Map;

/**
 * Describes a model (issue types, roles, permissions, notifications, fields) that the factories
 * install. The model's schemes are all named after getModelSchemeName().
 */
public interface ModelDescriptor {

	String getModelSchemeName();

	/** ScreenFactory.FieldDescriptor list of the screens of the issue type (by name). */
	List getConcernedFields(String _issueType);

	String getAssociatedFieldConfigKey(IssueType _issueType);

	String getAssociatedScreenKey(IssueType _issueType);

	/** Issue type scheme code -> IssueTypeSchemeDescriptor. */
	Map getIssueTypeSchemeDescriptors();

	String getNotificationTypes();

	/** ProjectRole list. */
	List getProjectRoles();

	/** PermissionSchemeEntitiesDescriptor list. */
	List getPermissions();

	/** NotificationSchemeEntitiesDescriptor list. */
	List getNotifications();

	void setFactories(Factories _factories);
}
