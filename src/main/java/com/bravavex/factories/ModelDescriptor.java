package com.bravavex.factories;

import com.atlassian.jira.issue.issuetype.IssueType;

import java.util.List;
import java.util.Map;

/**
 * Describes a model (issue types, roles, permissions, notifications, fields) that the factories
 * install. The model's schemes are all named after getModelSchemeName().
 */
public interface ModelDescriptor {

	/** Prefix of the names of every scheme created for the model, e.g. "Timesheet". */
	String getModelSchemeName();

	/** ScreenFactory.FieldDescriptor list of the fields shown on the screens of the issue type (by name). */
	List getConcernedFields(String _issueType);

	/** Key of the field configuration used by the issue type. */
	String getAssociatedFieldConfigKey(IssueType _issueType);

	/** Key of the screens used by the issue type. */
	String getAssociatedScreenKey(IssueType _issueType);

	/** Issue type scheme code -> schemes.IssueTypeSchemeDescriptor. */
	Map getIssueTypeSchemeDescriptors();

	/** Notification type the model's notifications use. */
	String getNotificationTypes();

	/** ProjectRole list (name, description) the model needs. */
	List getProjectRoles();

	/** permissions.PermissionSchemeEntitiesDescriptor list of the model's permission scheme. */
	List getPermissions();

	/** notifications.NotificationSchemeEntitiesDescriptor list of the model's notification scheme. */
	List getNotifications();

	/** Called by the FactoriesBuilder with the factories built on this descriptor. */
	void setFactories(Factories _factories);
}
