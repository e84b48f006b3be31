/*
 * Project scheme-selection action for timesheet schemes, with localized texts and an administrator
 * check before the inherited flow runs. getSelected turns the first posted scheme id into the Long
 * exposed through SingleSelectedSchemeAware, so the form acts as a single choice.
 */
package com.bravavex.timesheet.scheme.actions;

import com.atlassian.jira.ComponentManager;
import com.atlassian.jira.scheme.AbstractSelectProjectScheme;
import com.atlassian.jira.scheme.SchemeManager;
import com.atlassian.jira.web.bean.I18nBean;
import com.bravavex.scheme.SingleSelectedSchemeAware;
import com.bravavex.timesheet.scheme.TimesheetSchemeManager;
import com.bravavex.util.I18nBeanLocationHelper;
import com.opensymphony.user.User;

import java.util.Arrays;

public class SelectScheme extends AbstractSelectProjectScheme 
	implements SingleSelectedSchemeAware, I18nTimesheetScheme {

	private static final long serialVersionUID = 1L;

	private User remoteUser;
	
	private I18nBean i18nBean;

	/**
	 * Creates the per-user I18nBean before adding the timesheet bundle to it.
	 */
	public SelectScheme() {
		remoteUser = ComponentManager.getInstance().getJiraAuthenticationContext().getUser();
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
		return (TimesheetSchemeManager) ComponentManager
				.getComponentInstanceOfType(TimesheetSchemeManager.class);
	}

	public String getRedirectURL() {
        return null;
	}


	/**
	 * Only the first entry of getSchemeIds is read, and a value that is not a number gives null
	 * instead of an exception. For example, ids {"10100", "10200"} give 10100.
	 */
	public Long getSelected() {
		try {
			return Long.valueOf(Arrays.asList(getSchemeIds()).get(0));
		}
		catch (NumberFormatException e) {
			return null;
		}
	}

	public String execute() throws Exception {
		if (!isSystemAdministrator()) {
			// Non-administrators go to login with the current path as os_destination, before any
			// selection is saved.
			return getRedirect("/login.jsp?os_destination=" + request.getRequestURI());
		}
		return super.execute();
	}

}
