/*
 * Admin action that lists timesheet schemes and offers three commands to set up and refresh
 * timesheet management. Each command returns the result name "success" or "error" and reports
 * problems through addErrorMessage. Configuration and activation are done through the injected
 * TimesheetFactory, each only when the manager reports it not yet done. Refreshing needs both
 * states and goes through TimesheetManager.
 */
package com.bravavex.timesheet.scheme.actions;

import com.atlassian.jira.ComponentManager;
import com.atlassian.jira.scheme.AbstractViewSchemes;
import com.atlassian.jira.scheme.SchemeManager;
import com.atlassian.jira.web.bean.I18nBean;
import com.bravavex.factories.FactoryException;
import com.bravavex.timesheet.TimesheetException;
import com.bravavex.timesheet.TimesheetManager;
import com.bravavex.timesheet.factory.TimesheetFactory;
import com.bravavex.timesheet.scheme.TimesheetSchemeManager;
import com.bravavex.util.I18nBeanLocationHelper;
import com.opensymphony.user.User;

import org.ofbiz.core.entity.GenericEntityException;
import org.ofbiz.core.entity.GenericValue;

public class ViewSchemes extends AbstractViewSchemes implements I18nTimesheetScheme {

	private static final long serialVersionUID = 1L;

	private User remoteUser;

	private I18nBean i18nBean;

	/**
	 * Injected through the constructor; answers the configured and activated checks and performs
	 * the refresh.
	 */
	protected TimesheetManager timesheetManager;
	
	/**
	 * Injected through the constructor; performs the one-time configure and activate steps.
	 */
	protected TimesheetFactory timesheetFactory;

	public ViewSchemes(
			TimesheetManager _timesheetManager,
			TimesheetFactory _timesheetFactory) {
		timesheetManager = _timesheetManager;
		timesheetFactory = _timesheetFactory;
		remoteUser = ComponentManager.getInstance()
				.getJiraAuthenticationContext().getUser();
		i18nBean = new I18nBean(remoteUser);
		I18nBeanLocationHelper.addResourceBundle(getI18nBean(), I18nTimesheetScheme.class.getName());
	}
	
	public I18nBean getI18nBean() {
		return i18nBean;
	}

	public String getText(String string, Object parameters) {
		return i18nBean.getText(string, parameters);
	}

	public String getText(String key) {
		return super.getText(key);
	}

	public SchemeManager getSchemeManager() {
		return (TimesheetSchemeManager) 
			ComponentManager.getComponentInstanceOfType(TimesheetSchemeManager.class);
	}

	public String getRedirectURL() {
		return null;
	}

	/**
	 * A scheme counts as active once getProjects returns at least one project for it.
	 */
	public boolean isActive(GenericValue scheme) throws GenericEntityException {
		return getProjects(scheme).size() > 0;
	}

	public boolean isTimesheetManagementConfigured() {
		return timesheetManager.isTimesheetManagementConfigured();
	}

	public boolean isTimesheetManagementActivated() {
		return timesheetManager.isTimesheetManagementActivated();
	}
	
	/**
	 * The administrator check guards only the list view reached through execute.
	 */
	public String execute() throws Exception {
		if (!isSystemAdministrator()) {
			return getRedirect("/login.jsp?os_destination=" + request.getRequestURI());
		}
		return super.execute();
	}

	/**
	 * Runs once. If management is already configured, the factory is not called and an error
	 * result is returned. A FactoryException is printed, its localized message is shown, and the
	 * result becomes "error".
	 */
	public String doConfigureTimesheet() {
		String retCode = "success";
		
		boolean isTimesheetManagementConfigured = 
			isTimesheetManagementConfigured();
		if (!isTimesheetManagementConfigured) {
			try {
				timesheetFactory.configureTimesheetManagement();
			} catch (FactoryException e) {
				e.printStackTrace();
				addErrorMessage(e.getLocalizedMessage());
				retCode = "error";
			}
		}
		else {
			addErrorMessage(getText("admin.schemes.timesheet.management.error.already.configured"));
			retCode = "error";			
		}

		return retCode;
	}

	/**
	 * Follows the pattern of doConfigureTimesheet for activation, but a FactoryException is only
	 * shown, not printed.
	 */
	public String doActivateTimesheet() {
		String retCode = "success";

		boolean isTimesheetManagementActivated = 
			isTimesheetManagementActivated();
		if (!isTimesheetManagementActivated) {
			try {
				timesheetFactory.activateTimesheetManagement();
			} catch (FactoryException e) {
				addErrorMessage(e.getLocalizedMessage());
				retCode = "error";
			}
		}
		else {
			addErrorMessage(getText("admin.schemes.timesheet.management.error.already.activated"));
			retCode = "error";			
		}

		return retCode;
	}
	
	/**
	 * Needs management both activated and configured. For example, activated but not configured
	 * gives the "timesheet unavailable" error without calling refreshTimesheets. A
	 * TimesheetException from the refresh becomes an error message and the result "error".
	 */
	public String doRefreshTimesheets() {
		String retCode = "success";

		boolean isTimesheetManagementActivated = 
			isTimesheetManagementActivated();
		boolean isTimesheetManagementConfigured = 
			isTimesheetManagementConfigured();
		if (isTimesheetManagementActivated && isTimesheetManagementConfigured) {

			try {
				timesheetManager.refreshTimesheets();
			}
			catch (TimesheetException e) {
				addErrorMessage(e.getLocalizedMessage());
				retCode = "error";				
			}
		}
		else {
			addErrorMessage(getText("admin.schemes.timesheet.management.error.timesheet.unavailable"));
			retCode = "error";
		}

		return retCode;
	}
	
}
