/*
 * Sets up and switches on timesheet management in JIRA in two stages, each run only while
 * TimesheetManager reports it has not yet happened. The constructor builds a
 * TimesheetModelDescriptor, obtains a Factories set for it from FactoriesBuilder and keeps the
 * sub-factories it needs. configureTimesheetManagement creates the issue type, statuses with
 * French translations, custom fields, event types, project roles and schemes, then marks
 * management configured. activateTimesheetManagement creates the timesheet project and, if the
 * Bravavex Workflow plugin is installed, a recurring service, then marks management activated.
 */
package com.bravavex.timesheet.factory;

import com.atlassian.core.util.DateUtils;
import com.atlassian.jira.ComponentManager;
import com.atlassian.jira.ManagerFactory;
import com.atlassian.jira.config.properties.ApplicationProperties;
import com.atlassian.jira.issue.issuetype.IssueType;
import com.atlassian.jira.project.Project;
import com.atlassian.jira.service.ServiceManager;
import com.atlassian.plugin.PluginAccessor;
import com.bravavex.factories.Factories;
import com.bravavex.factories.FactoriesBuilder;
import com.bravavex.factories.FactoryException;
import com.bravavex.factories.ModelDescriptor;
import com.bravavex.factories.constants.ConstantsFactory;
import com.bravavex.factories.customfields.CustomfieldsFactory;
import com.bravavex.factories.notifications.DefaultNotificationsFactory;
import com.bravavex.factories.projects.ProjectSchemeFactory;
import com.bravavex.factories.schemes.SchemeConfigFactory;
import com.bravavex.factories.workflows.DefaultWorkflowsFactory;
import com.bravavex.factories.workflows.WorkflowsFactory;
import com.bravavex.products.BravavexTime;
import com.bravavex.timesheet.TimesheetConstants;
import com.bravavex.timesheet.TimesheetManager;
import com.bravavex.timesheet.TimesheetModelDescriptor;
import com.bravavex.timesheet.scheme.TimesheetSchemeManager;
import com.bravavex.timesheet.service.DefaultTimesheetService;
import com.opensymphony.user.User;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.log4j.Logger;
import org.ofbiz.core.entity.GenericEntityException;
import org.ofbiz.core.entity.GenericValue;

public class DefaultTimesheetFactory implements TimesheetFactory {
    private Logger log = Logger.getLogger(DefaultTimesheetFactory.class);

    protected final ApplicationProperties applicationProperties;
    protected final ServiceManager serviceManager;
    protected final TimesheetManager timesheetManager;
    protected final TimesheetSchemeManager timesheetSchemeManager;
    protected final DefaultTimesheetService defaultTimesheetService;
    protected final ConstantsFactory constantsFactory;
    protected final CustomfieldsFactory customfieldsFactory;
    protected final WorkflowsFactory workflowsFactory;
    protected final DefaultNotificationsFactory notificationsFactory;
    protected final ProjectSchemeFactory projectSchemeFactory;
    protected final FactoriesBuilder factoriesBuilder;
	/**
	 * Assigned once in the constructor from the builder; initSchemes reads the scheme config
	 * factory from it.
	 */
	protected Factories factories;

    /**
     * Cached by getIssueType and read by initWorkflows, so getIssueType must run before
     * initSchemes.
     */
    private IssueType issueType;

    public DefaultTimesheetFactory(ApplicationProperties applicationProperties, ServiceManager serviceManager, TimesheetManager timesheetManager, TimesheetSchemeManager timesheetSchemeManager, DefaultTimesheetService _defaultTimesheetService, FactoriesBuilder _factoriesBuilder
    		) {
        this.applicationProperties = applicationProperties;
        this.serviceManager = serviceManager;
        this.timesheetManager = timesheetManager;
        this.timesheetSchemeManager = timesheetSchemeManager;
        this.defaultTimesheetService = _defaultTimesheetService;
        this.factoriesBuilder = _factoriesBuilder;
        // The descriptor supplies the fields, schemes, roles, permissions and notifications that
        // the factories built for it work from.
        ModelDescriptor modelDescriptor = new TimesheetModelDescriptor();
        factories = this.factoriesBuilder.getFactories(modelDescriptor);
        this.constantsFactory = factories.getConstantsFactory();
        this.customfieldsFactory = factories.getCustomfieldsFactory();
        this.workflowsFactory = factories.getWorkflowsFactory();
        this.notificationsFactory = factories.getNotificationsFactory();
        this.projectSchemeFactory = factories.getProjectSchemeFactory();
       }

	public void configureTimesheetManagement() throws FactoryException {
		// The configured flag is set only after every step succeeds. If any step throws a
		// FactoryException, the flag stays unset and the next call runs all steps again.
		boolean doConfiguration = !timesheetManager.isTimesheetManagementConfigured();
		if (doConfiguration) {
			// Order matters: initIssueConstants sets issueType, which initSchemes needs through
			// initWorkflows. Event types and project roles are created before the schemes, whose
			// notification and permission entries in the descriptor name those events and the
			// approver role.
			initIssueConstants();
			initCustomfields();
			initEventTypes();
			projectSchemeFactory.createProjectRoles();
			initSchemes();
			timesheetManager.setTimesheetManagementConfigured();
		}
	}

	public void activateTimesheetManagement() throws FactoryException {
		boolean doActivation = !timesheetManager.isTimesheetManagementActivated();
		if (doActivation) {
			initProject();
			
			// Without the plugin, management is still marked activated; only the service is
			// skipped and a warning logged.
			if (isBravavexWorkflowAvailable()) {
				initTimesheetService();
			} else {
				log.warn("TimesheetService not created (Bravavex Workflow plugin is not installed) ... The transition [Ask for Closure] will be never performed !");
			}

			timesheetManager.setTimesheetManagementActivated();
		}
	}


	
	@SuppressWarnings("unchecked")
	protected void initTimesheetService() throws FactoryException {
		// Found by the name getProjectFields gives the project, so initProject must have created
		// it. If no project has that name, the method does nothing and raises no error.
		Project project =  ManagerFactory.getProjectManager().getProjectObjByName("Bravavex Timesheet Project");
		if (project != null) {
			try {
                // Without any administrator this call throws; the exception is caught below and
                // rethrown as FactoryException.
                User anyAdmin = defaultTimesheetService.getTimesheetAdministrator();
				// Prepare Service Parameters
				Map params = new HashMap();
				// Service parameters are String arrays; the project is passed as the string form
				// of its id.
				params.put("PROJECT", new String[] { project.getId().toString() });
				// Without any administrator, getTimesheetAdministrator throws; that is caught
				// below and rethrown as FactoryException.
				params.put("SEARCHER", new String[] { anyAdmin.getName() });
				
				String serviceName = "Timesheet Service";
				// An existing service with this name is edited rather than added again, so
				// repeated activation leaves a single service. The interval is
				// DateUtils.HOUR_MILLIS*12L, which is 3,600,000 ms × 12 = 43,200,000 ms, that is,
				// every 12 hours.
				if (serviceManager.getServiceWithName(serviceName) == null) {
					serviceManager.addService(serviceName,
							"com.atlassian.jira.service.AutoTransitionService", DateUtils.HOUR_MILLIS*12L, params);
				} else {
					serviceManager.editServiceByName(serviceName, DateUtils.HOUR_MILLIS*12L, params);
				}
			} catch (Exception e) {
				log.error("TimesheetService not created (Bravavex Workflow may be )", e);
				// The FactoryException leaves activateTimesheetManagement before
				// setTimesheetManagementActivated, so activation is retried on the next call.
				throw new FactoryException(e.getLocalizedMessage(),e);
			}
		}
	}
	

	private boolean isBravavexWorkflowAvailable() {
		PluginAccessor pluginAccessor = (PluginAccessor) ComponentManager.getComponentInstanceOfType(PluginAccessor.class);
		// The plugin counts as available whenever the accessor returns a plugin for the workflows
		// key.
		return pluginAccessor.getPlugin(BravavexTime.BRAVAVEX_WORKFLOWS_KEY)!=null;
	}

	protected void initProject() throws FactoryException {
		try {

			// The category is created first and handed to initProject along with the project
			// fields and "issueTypeCode" "TS". "TS" matches the key used in
			// TimesheetModelDescriptor.getIssueTypeSchemeDescriptors.
			GenericValue gvProjectCategory = projectSchemeFactory.createProjectCategory("Bravavex Timesheet Projects", "Set of Projects for Bravavex Timesheet Management");
			Map otherFields = new HashMap();
			otherFields.put("issueTypeCode", "TS");
			projectSchemeFactory.initProject(getProjectFields(),  gvProjectCategory, otherFields);

		} catch (GenericEntityException e) {
			// Checked entity errors and any other exception are both wrapped into FactoryException
			// with the same message.
			throw new FactoryException(e.getLocalizedMessage(),e);
		} catch (Exception e) {
			throw new FactoryException(e.getLocalizedMessage(),e);
		}
	}

	/**
	 * Any exception is propagated unchanged to the caller. If fetching the default scheme fails
	 * after the removal, the project is left with no timesheet scheme.
	 */
	public void initProjectTimesheetScheme(GenericValue _project) throws Exception {

			GenericValue timesheetScheme = null;
			
			/**
			 * Deletes all the existing schemes for the project.
			 */
			timesheetSchemeManager.removeSchemesFromProject(_project);
			timesheetScheme = timesheetSchemeManager.getDefaultTimesheetScheme();

            /**
			 * Add the default TimesheetScheme to the Project.
			 */
			timesheetSchemeManager.addSchemeToProject(_project,timesheetScheme);

	}

	private Map getProjectFields() {
		Map projectFields = new HashMap();
		// The name must stay equal to the one initTimesheetService looks up.
		projectFields.put("key", "MYAATS");
		projectFields.put("url", "");
		projectFields.put("description", "Default Technical Project for Timesheet Management");
		projectFields.put("name", "Bravavex Timesheet Project");
		return projectFields;
	}

	public IssueType getIssueType() throws FactoryException {
		// If the factory throws, issueType stays null and the next call tries again.
		if (issueType == null) {
			issueType = constantsFactory.getIssueType("Timesheet", null, "/images/icons/genericissue.gif", "Technical Issue for Timesheet Management");
		}
		return issueType;
	}

	protected void initIssueConstants() throws FactoryException {

		getIssueType();

		// The translations below find these statuses by the same English names, so a renamed
		// status must be renamed in both places.
		constantsFactory.getStatus("Timesheet Initiated", "/images/icons/status_inprogress.gif", "User Timesheet is initied (User Worklogs are catched)");
		constantsFactory.getStatus("Timesheet Submitted", "/images/icons/status_visible.gif", "User Timesheet is ready for Approvation");
		constantsFactory.getStatus("Timesheet needs review", "/images/icons/status_needinfo.gif", "User Timesheet needs to be reviewed");
		constantsFactory.getStatus("Timesheet Validated", "/images/icons/status_closed.gif", "User Timesheet is validated (All Worklogs are validated)");

		/**
		 * French translations of the statuses
		 */
		Locale fr_FR = ManagerFactory.getJiraLocaleUtils().getLocale("fr_FR");
		constantsFactory.translateIssueConstant(fr_FR, "Status", "Timesheet Initiated", "Feuille de Temps Initiée",
				"Feuille de Temps Initiée (Les saisies de temps sont associées)");
		constantsFactory.translateIssueConstant(fr_FR, "Status", "Timesheet Submitted", "Feuille de temps soumise",
				"La feuille de temps de l'utilisateur est prête pour la validation");
		constantsFactory.translateIssueConstant(fr_FR, "Status", "Timesheet needs review", "Feuille de temps à revoir",
				"La feuille de temps de l'utilisateur requiert une révision");
		constantsFactory.translateIssueConstant(fr_FR, "Status", "Timesheet Validated", "Feuille de Temps Validée",
				"La feuille de temps de l'utilisateur est validée par l'ensemble des approbateurs");

	}

	protected void initCustomfields() throws FactoryException {
	    // The three custom fields are global. Their names match the fields that
	    // TimesheetModelDescriptor.getConcernedFields places on the screens. Both date fields use
	    // the date picker type with the date range searcher.
	    customfieldsFactory.addCustomFields("Timesheet Start Date", "global",
				"Start Date for managed Worklogs",
				"com.atlassian.jira.plugin.system.customfieldtypes:datepicker", "com.atlassian.jira.plugin.system.customfieldtypes:daterange", (List)null, (List)null);

	    customfieldsFactory.addCustomFields("Timesheet End Date", "global",
				"End Date for managed Worklogs",
				"com.atlassian.jira.plugin.system.customfieldtypes:datepicker", "com.atlassian.jira.plugin.system.customfieldtypes:daterange", (List)null, (List)null);

	    customfieldsFactory.addCustomFields("Timesheet Aggregation", "global",
				"How are aggregated Worklogs",
				"com.atlassian.jira.plugin.system.customfieldtypes:textfield", "com.atlassian.jira.plugin.system.customfieldtypes:textsearcher", (List)null, (List)null);

	    // Called once after all three additions, so the new fields are taken into account
	    // together.
	    customfieldsFactory.refresh();

	}

	protected void initEventTypes() throws FactoryException {
		/*
		 * Installing a New Notification for EventType => "Timesheet Submitted"
		 */
        notificationsFactory.addEventType("Timesheet Submitted",
				"The Timesheet has been submitted by its owner.",
				"Timesheet Submitted");

        notificationsFactory.addEventType("Timesheet needs a review",
				"The Timesheet has been submitted by its owner.",
				"Timesheet needs a review");

        notificationsFactory.addEventType("Review needed for a Worklog",
				"A Woklog Review has been asked by a Timesheet Approver.",
				"Review needed for a Worklog");

		/*
		 * Installing a New Notification for EventType => "Timesheet Modified"
		 */
	
	    notificationsFactory.addEventType("Timesheet Modified",
				"A already submitted Timesheet has been modified by its Timesheet Owner.",
	    		"Timesheet Modified");

		/*
		 * Installing a New Notification for EventType => "Timesheet Validated"
		 */


		notificationsFactory.addEventType("Timesheet Validated",
				"The Timesheet Validation has been fully validated by Approvers.",
				"Timesheet Validated");

	}

	protected void initNotificationsTypes() throws FactoryException {
	}

    protected void initWorkflows(String _workflowSchemeName, String _workflowSchemeDescription) throws FactoryException{
		try {
			DefaultWorkflowsFactory.WorkflowSchemeAppender appender = workflowsFactory.getWorkflowSchemeAppender(_workflowSchemeName, _workflowSchemeDescription);
			// If issueType has not been set, getId throws; the exception is caught and rethrown as
			// FactoryException.
			appender.addWorkflow(TimesheetConstants.WF_TIMESHEET_REF, issueType.getId());
		} catch (Exception e) {
			throw new FactoryException(e.getLocalizedMessage(),e);
		}
	}

	protected void initSchemes() throws FactoryException {
		try {
			SchemeConfigFactory schemeConfigFactory = factories.getSchemeConfigFactory();
			String workflowSchemeName = schemeConfigFactory.getWorkflowSchemeName();
			String workflowSchemeDescription = schemeConfigFactory.getWorkflowSchemeDescription();
			// The workflow scheme is filled before createSchemes is called.
			initWorkflows(workflowSchemeName, workflowSchemeDescription);
			factories.getSchemeConfigFactory().createSchemes();
			// The returned scheme is discarded.
			timesheetSchemeManager.getDefaultTimesheetScheme();
		} catch (GenericEntityException e) {
			throw new FactoryException(e.getLocalizedMessage(),e);
		} catch (Exception e) {
			throw new FactoryException(e.getLocalizedMessage(),e);
		}
	}


}
