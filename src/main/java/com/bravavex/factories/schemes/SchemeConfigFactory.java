/*
 * Builds a model's schemes and looks them up again by name. createSchemes runs four steps in
 * order. First come the permission and notification schemes, each reused when one of that name
 * exists and then filled from the descriptor's lists. Next come the issue type schemes. Last come
 * one issue type screen scheme and one field configuration scheme covering every issue type named
 * in those schemes. Names all come from getSchemeName, which is how the get...Scheme methods find
 * what the create methods made. Project roles, event types and issue types the descriptor refers
 * to must exist first, or a FactoryException stops the run partway.
 */
package com.bravavex.factories.schemes;

import com.atlassian.jira.ComponentManager;
import com.atlassian.jira.issue.fields.config.manager.IssueTypeSchemeManager;
import com.atlassian.jira.issue.fields.layout.field.FieldLayoutSchemeManager;
import com.atlassian.jira.issue.fields.screen.FieldScreenManager;
import com.atlassian.jira.issue.issuetype.IssueType;
import com.atlassian.jira.notification.NotificationSchemeManager;
import com.atlassian.jira.permission.PermissionSchemeManager;
import com.atlassian.jira.security.roles.ProjectRole;
import com.bravavex.factories.Factories;
import com.bravavex.factories.FactoryException;
import com.bravavex.factories.ModelDescriptor;
import com.bravavex.factories.notifications.NotificationSchemeEntitiesDescriptor;
import com.bravavex.factories.permissions.PermissionSchemeEntitiesDescriptor;
import com.bravavex.factories.screens.ScreenFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;
import org.ofbiz.core.entity.GenericEntityException;
import org.ofbiz.core.entity.GenericValue;

/**
 * Creates the schemes of a model, named "<model> <kind>" (e.g. "Timesheet Permission Scheme"): permission,
 * notification and issue type schemes, and the screens and field configuration of each issue type of those.
 * Creating again completes what exists.
 */
public class SchemeConfigFactory {
	private static final Logger log = Logger.getLogger(SchemeConfigFactory.class);

	/**
	 * Suffixes for getSchemeName. With model "Timesheet", WORKFLOW_SCHEME gives "Timesheet
	 * Workflow Scheme", the name ProjectSchemeFactory looks up.
	 */
	public static final String PERMISSION_SCHEME = "Permission Scheme";
	public static final String NOTIFICATION_SCHEME = "Notification Scheme";
	public static final String WORKFLOW_SCHEME = "Workflow Scheme";
	public static final String ISSUE_TYPE_SCREEN_SCHEME = "Issue Type Screen Scheme";
	public static final String FIELD_CONFIGURATION_SCHEME = "Field Configuration Scheme";

	protected final Factories factories;

	public SchemeConfigFactory(Factories _factories) {
		factories = _factories;
	}

	protected ModelDescriptor getDescriptor() {
		return factories.getModelDescriptor();
	}

	public String getSchemeName(String _kind) {
		return getDescriptor().getModelSchemeName() + " " + _kind;
	}

	public String getSchemeDescription(String _kind) {
		// For example, NOTIFICATION_SCHEME with model "Timesheet" gives "Notification Scheme
		// defined for Model Timesheet".
		return _kind + " defined for Model " + getDescriptor().getModelSchemeName();
	}

	public String getWorkflowSchemeName() {
		return getSchemeName(WORKFLOW_SCHEME);
	}

	public String getWorkflowSchemeDescription() {
		return getSchemeDescription(WORKFLOW_SCHEME);
	}

	/**
	 * A FactoryException in one step stops the later steps, while schemes created before it stay.
	 * A rerun reuses the permission and notification schemes by name.
	 */
	public void createSchemes() throws FactoryException, GenericEntityException {
		createPermissionScheme();
		createNotificationScheme();
		createIssueTypeSchemes();
		createScreensAndFieldConfigurations();
	}

	/** Role names become role ids; no parameters give one null parameter. */
	protected List getParameters(List _params, boolean _roles) throws FactoryException {
		// A single null parameter makes the callers add each entry once with no parameter. For
		// example, type "reporter" with null params yields [null].
		if (_params == null)
			return Collections.singletonList(null);
		List parameters = new ArrayList();
		for (Iterator it = _params.iterator(); it.hasNext();) {
			String param = (String) it.next();
			// Only role types are converted, each name to its role id as a string, e.g.
			// ["Developers"] becomes that role's id. Group names and other parameters pass through
			// unchanged. An empty list gives no parameters, so nothing is added for that entry.
			if (_roles) {
				ProjectRole role = ComponentManager.getInstance().getProjectRoleManager().getProjectRole(param);
				if (role == null)
					throw new FactoryException("No project role named [" + param + "]");
				param = role.getId().toString();
			}
			parameters.add(param);
		}
		return parameters;
	}

	public GenericValue createPermissionScheme() throws FactoryException, GenericEntityException {
		PermissionSchemeManager manager = (PermissionSchemeManager) Factories.getComponent(PermissionSchemeManager.class);
		GenericValue scheme = getPermissionScheme();
		// Reuses a scheme with the model's name, so a rerun calls addSchemePermission again for
		// every entry on the existing scheme.
		if (scheme == null)
			scheme = manager.createScheme(getSchemeName(PERMISSION_SCHEME), getSchemeDescription(PERMISSION_SCHEME));
		for (Iterator it = getDescriptor().getPermissions().iterator(); it.hasNext();) {
			PermissionSchemeEntitiesDescriptor permissions = (PermissionSchemeEntitiesDescriptor) it.next();
			// Only the type "projectrole" has its parameters mapped from role names to ids.
			List parameters = getParameters(permissions.getParams(), "projectrole".equals(permissions.getType()));
			// Adds one entry per permission per parameter: 3 permissions with 2 group names give 6
			// addSchemePermission calls.
			for (int i = 0; i < permissions.getPermissions().length; i++) {
				for (Iterator params = parameters.iterator(); params.hasNext();)
					manager.addSchemePermission(scheme, new Long(permissions.getPermissions()[i]), permissions.getType(), (String) params.next());
			}
		}
		log.info("Permission scheme [" + scheme.getString("name") + "] created");
		return scheme;
	}

	public GenericValue createNotificationScheme() throws FactoryException, GenericEntityException {
		NotificationSchemeManager manager = (NotificationSchemeManager) Factories.getComponent(NotificationSchemeManager.class);
		GenericValue scheme = getNotificationScheme();
		if (scheme == null)
			scheme = manager.createScheme(getSchemeName(NOTIFICATION_SCHEME), getSchemeDescription(NOTIFICATION_SCHEME));
		for (Iterator it = getDescriptor().getNotifications().iterator(); it.hasNext();) {
			NotificationSchemeEntitiesDescriptor notifications = (NotificationSchemeEntitiesDescriptor) it.next();
			// The role type is spelled "Project_Role" here, unlike "projectrole" for permissions.
			List parameters = getParameters(notifications.getParams(), "Project_Role".equals(notifications.getType()));
			for (Iterator events = notifications.getEventNames().iterator(); events.hasNext();) {
				// getEventType throws a FactoryException for an unknown event name, so the events
				// must be created (e.g. by addEventType) before this scheme.
				Long eventTypeId = factories.getNotificationsFactory().getEventType((String) events.next()).getId();
				for (Iterator params = parameters.iterator(); params.hasNext();)
					manager.addNotification(scheme, eventTypeId, notifications.getType(), (String) params.next());
			}
		}
		log.info("Notification scheme [" + scheme.getString("name") + "] created");
		return scheme;
	}

	public void createIssueTypeSchemes() throws FactoryException, GenericEntityException {
		IssueTypeSchemeManager manager = (IssueTypeSchemeManager) Factories.getComponent(IssueTypeSchemeManager.class);
		// Passes every scheme in the descriptor's map to manager.create, without first looking for
		// an existing scheme of that name.
		for (Iterator it = getDescriptor().getIssueTypeSchemeDescriptors().values().iterator(); it.hasNext();) {
			IssueTypeSchemeDescriptor descriptor = (IssueTypeSchemeDescriptor) it.next();
			List issueTypeIds = new ArrayList();
			for (Iterator names = descriptor.getIssueTypeNames().iterator(); names.hasNext();)
				issueTypeIds.add(factories.getConstantsMappingManager().getIssueType((String) names.next()).getId());
			manager.create(descriptor.getName(), descriptor.getDescription(), issueTypeIds);
			log.info("Issue type scheme [" + descriptor.getName() + "] created");
		}
	}

	public GenericValue getIssueTypeScheme(String _code) throws FactoryException, GenericEntityException {
		// _code is the key in the descriptor's map, not the scheme name; the scheme is then
		// fetched by the descriptor's name.
		IssueTypeSchemeDescriptor descriptor = (IssueTypeSchemeDescriptor) getDescriptor().getIssueTypeSchemeDescriptors().get(_code);
		if (descriptor == null)
			throw new FactoryException("No issue type scheme [" + _code + "] in the model " + getDescriptor().getModelSchemeName());
		return ((IssueTypeSchemeManager) Factories.getComponent(IssueTypeSchemeManager.class)).getScheme(descriptor.getName());
	}

	public void createScreensAndFieldConfigurations() throws FactoryException, GenericEntityException {
		FieldScreenManager screenManager = (FieldScreenManager) Factories.getComponent(FieldScreenManager.class);
		FieldLayoutSchemeManager layoutManager = (FieldLayoutSchemeManager) Factories.getComponent(FieldLayoutSchemeManager.class);
		// Creates both schemes on every call, without looking for existing ones of the same name.
		GenericValue screenScheme = screenManager.createIssueTypeScreenScheme(getSchemeName(ISSUE_TYPE_SCREEN_SCHEME),
				getSchemeDescription(ISSUE_TYPE_SCREEN_SCHEME));
		GenericValue layoutScheme = layoutManager.createFieldLayoutScheme(getSchemeName(FIELD_CONFIGURATION_SCHEME),
				getSchemeDescription(FIELD_CONFIGURATION_SCHEME));
		// The LinkedHashSet keeps first-seen order and drops duplicates, so an issue type listed
		// in two schemes gets one screen scheme and one field configuration.
		Set issueTypeNames = new LinkedHashSet();
		for (Iterator it = getDescriptor().getIssueTypeSchemeDescriptors().values().iterator(); it.hasNext();)
			issueTypeNames.addAll(((IssueTypeSchemeDescriptor) it.next()).getIssueTypeNames());
		for (Iterator it = issueTypeNames.iterator(); it.hasNext();) {
			IssueType issueType = factories.getConstantsMappingManager().getIssueType((String) it.next());
			// The same field list drives both the screens and the field layout items below.
			List fields = getDescriptor().getConcernedFields(issueType.getName());
			screenManager.setIssueTypeScreenSchemeEntity(screenScheme, issueType.getId(),
					factories.getScreenFactory().createScreenScheme(getDescriptor().getAssociatedScreenKey(issueType), fields));
			// Names the layout after the descriptor's field configuration key: key "Task" gives
			// "Task Field Configuration".
			GenericValue fieldLayout = layoutManager.createFieldLayout(getDescriptor().getAssociatedFieldConfigKey(issueType) + " Field Configuration",
					"Fields of the " + issueType.getName() + " issues");
			for (Iterator fieldIt = fields.iterator(); fieldIt.hasNext();) {
				ScreenFactory.FieldDescriptor field = (ScreenFactory.FieldDescriptor) fieldIt.next();
				// getFieldId resolves a custom field name to its id at this moment. The custom
				// field must therefore exist before this runs; otherwise its name is passed as the
				// field id.
				layoutManager.setFieldLayoutItem(fieldLayout, field.getFieldId(), field.getRendererType(), false, false);
			}
			// Maps the issue type id to its layout in the model's field configuration scheme, as
			// setIssueTypeScreenSchemeEntity does for screens above.
			layoutManager.setFieldLayoutSchemeEntity(layoutScheme, issueType.getId(), fieldLayout);
		}
		log.info("Screens and field configurations of " + issueTypeNames + " created");
	}

	/**
	 * createPermissionScheme treats a null result as "not yet created", and ProjectSchemeFactory's
	 * checkScheme turns a null into a FactoryException.
	 */
	public GenericValue getPermissionScheme() throws GenericEntityException {
		return ((PermissionSchemeManager) Factories.getComponent(PermissionSchemeManager.class)).getScheme(getSchemeName(PERMISSION_SCHEME));
	}

	public GenericValue getNotificationScheme() throws GenericEntityException {
		return ((NotificationSchemeManager) Factories.getComponent(NotificationSchemeManager.class)).getScheme(getSchemeName(NOTIFICATION_SCHEME));
	}

	public GenericValue getIssueTypeScreenScheme() throws GenericEntityException {
		return ((FieldScreenManager) Factories.getComponent(FieldScreenManager.class)).getIssueTypeScreenScheme(getSchemeName(ISSUE_TYPE_SCREEN_SCHEME));
	}

	public GenericValue getFieldConfigurationScheme() throws GenericEntityException {
		return ((FieldLayoutSchemeManager) Factories.getComponent(FieldLayoutSchemeManager.class)).getFieldLayoutScheme(getSchemeName(FIELD_CONFIGURATION_SCHEME));
	}
}
