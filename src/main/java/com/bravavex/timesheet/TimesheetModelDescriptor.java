/*
 * Describes the timesheet model to the shared factories framework. It lists the fields shown on
 * timesheet screens and one issue type scheme keyed "TS". It also declares a "Timesheet Approver"
 * project role and the permission and notification entries tied to that role. Field lookups go
 * through the `factories` field from the superclass, and getModelSchemeName supplies the text used
 * in the scheme name and description.
 */
package com.bravavex.timesheet;

import com.atlassian.core.util.collection.EasyList;
import com.atlassian.jira.issue.issuetype.IssueType;
import com.atlassian.jira.security.CustomPermissions;
import com.atlassian.jira.security.roles.ProjectRoleImpl;
import com.bravavex.factories.AbstractModelDescriptor;
import com.bravavex.factories.notifications.NotificationSchemeEntitiesDescriptor;
import com.bravavex.factories.permissions.PermissionSchemeEntitiesDescriptor;
import com.bravavex.factories.schemes.IssueTypeSchemeDescriptor;
import com.bravavex.factories.screens.ScreenFactory;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.MapUtils;

public class TimesheetModelDescriptor extends AbstractModelDescriptor {

	/**
	 * Built on the first call to getIssueTypeSchemeDescriptors; later calls return the same map.
	 */
	private Map issueTypeSchemeDescriptors;

	public TimesheetModelDescriptor() {
		super();
	}

	@Override
	public List getConcernedFields(String _issueType) {
		List result = new ArrayList();
		result.add(factories.getScreenFactory().getFieldDescriptor("Timesheet Start Date", ScreenFactory.DEFAULT_TAB_NAME, ScreenFactory.ALL_OPERATIONS));
		result.add(factories.getScreenFactory().getFieldDescriptor("Timesheet End Date", ScreenFactory.DEFAULT_TAB_NAME, ScreenFactory.ALL_OPERATIONS));
		result.add(factories.getScreenFactory().getFieldDescriptor("Timesheet Aggregation", ScreenFactory.DEFAULT_TAB_NAME, ScreenFactory.ALL_OPERATIONS));
		result.add(factories.getScreenFactory().getFieldDescriptor("duedate", ScreenFactory.DEFAULT_TAB_NAME, ScreenFactory.ALL_OPERATIONS));
		result.add(factories.getScreenFactory().getFieldDescriptor("reporter", ScreenFactory.DEFAULT_TAB_NAME, ScreenFactory.ALL_OPERATIONS));
		result.add(factories.getScreenFactory().getFieldDescriptor("summary", ScreenFactory.DEFAULT_TAB_NAME, ScreenFactory.ALL_OPERATIONS).setRendererType("atlassian-wiki-renderer"));
		result.add(factories.getScreenFactory().getFieldDescriptor("comment", ScreenFactory.DEFAULT_TAB_NAME, ScreenFactory.ALL_OPERATIONS).setRendererType("atlassian-wiki-renderer"));	
		return result;
	}

	@Override
	public String getAssociatedFieldConfigKey(IssueType _issueType) {
		// The key is the issue type's name, so each issue type gets its own field configuration
		// and renaming a type changes its key.
		return _issueType.getName();
	}

	@Override
	public String getAssociatedScreenKey(IssueType _issueType) {
		return _issueType.getName();
	}

	/**
	 * The key "TS" is the same code DefaultTimesheetFactory.initProject passes as "issueTypeCode",
	 * which ties the timesheet project to this scheme.
	 */
	public Map getIssueTypeSchemeDescriptors() {
		if (issueTypeSchemeDescriptors == null) {
			issueTypeSchemeDescriptors = new HashMap();
			issueTypeSchemeDescriptors.put("TS", getTimesheetIssueTypeSchemeDescriptor());
		}
		return issueTypeSchemeDescriptors;
	}

	protected IssueTypeSchemeDescriptor getTimesheetIssueTypeSchemeDescriptor() {
		// With getModelSchemeName returning "Timesheet", the name becomes "Timesheet Issue Type
		// Scheme (Default) ", keeping the pattern's trailing space. The description becomes "Issue
		// Type Scheme defined for Model Timesheet and applicable to any Timesheet Projects."
		String schemeName = MessageFormat.format("{0} Issue Type Scheme {1} ", new String[] {getModelSchemeName(), "(Default)"});
		String schemeDescription = MessageFormat.format("Issue Type Scheme defined for Model {0} and applicable to {1} Projects.", new String[] {getModelSchemeName(),
				"any " + getModelSchemeName()});
		// The scheme holds only "Timesheet", the same issue type name
		// DefaultTimesheetFactory.getIssueType creates.
		List issueTypes = EasyList.build("Timesheet");
		return new IssueTypeSchemeDescriptor(schemeName, schemeDescription, issueTypes);
	}

	
	@Override
	public String getNotificationTypes() {
		return "Project_Role";
	}
	
	@Override
	public List getProjectRoles() {
		List projectRoles = new ArrayList();
		// Permissions and notifications below refer to this role by the name "Timesheet Approver",
		// so the name must stay identical in all three places.
		projectRoles.add(new ProjectRoleImpl("Timesheet Approver", "User allowed to approve Timesheet"));
		return projectRoles;
	}
	
	@Override
	public List getPermissions() {
		List permissions = new ArrayList();
		// Each entry pairs a set of permission ids with a holder type and its parameters: the
		// administrators group, the users group, the approver role (twice) and the issue reporter.
		// The reporter entry passes null parameters.
		permissions.add(new PermissionSchemeEntitiesDescriptor(new int[] { 10, 11, 12, 16, 15, 34, 36, 23, 17, 28 }, "group", EasyList
				.build("jira-administrators")));
		permissions.add(new PermissionSchemeEntitiesDescriptor(new int[] { 10 }, "group", EasyList
				.build("jira-users")));
		permissions.add(new PermissionSchemeEntitiesDescriptor(new int[] { CustomPermissions.APPROVE_WORKLOG }, "projectrole", EasyList
				.build("Timesheet Approver")));
		permissions.add(new PermissionSchemeEntitiesDescriptor(new int[] { 15 }, "projectrole", EasyList
				.build("Timesheet Approver"))); 
		permissions.add(new PermissionSchemeEntitiesDescriptor(new int[] { 15 }, "reporter", null));
		return permissions;
	}

	public List getNotifications() {
		// The event names here must match those registered by
		// DefaultTimesheetFactory.initEventTypes, since notifications are attached to events by
		// name. The "Timesheet_Approver" entry passes null parameters, while both "Project_Role"
		// entries name the approver role.
		List notifications = new ArrayList();
		List projectRoles = EasyList.build("Timesheet Approver");
		List eventNamesForApprover = EasyList.build("Timesheet Submitted", "Timesheet Modified");
		List eventNamesOwner = EasyList.build("Review needed for a Worklog", "Timesheet Validated");
		notifications.add(new NotificationSchemeEntitiesDescriptor("Timesheet_Approver", null, eventNamesForApprover));
		notifications.add(new NotificationSchemeEntitiesDescriptor("Project_Role", EasyList.build("Timesheet Approver"), eventNamesForApprover));
		notifications.add(new NotificationSchemeEntitiesDescriptor("Project_Role", EasyList.build("Timesheet Approver"), eventNamesOwner));
		return notifications;
	}
	
	public String getModelSchemeName() {
		return "Timesheet";
	}
	/**
	 * No transition gets extra workflow fields, whatever the issue type.
	 */
	public Map getTransitionWorkflowFields(IssueType _issueType)  {
		return MapUtils.EMPTY_MAP;
	}
	
}
