/*
 * Copy-scheme action for timesheet schemes. It runs the host's generic copy flow against the
 * timesheet scheme manager and returns to the scheme list afterwards. Unlike its sibling actions
 * it overrides no execute, so no login redirect is added here.
 */
package com.bravavex.timesheet.scheme.actions;

import com.atlassian.jira.ComponentManager;
import com.atlassian.jira.scheme.AbstractCopyScheme;
import com.atlassian.jira.scheme.SchemeManager;
import com.atlassian.jira.web.bean.I18nBean;
import com.bravavex.timesheet.scheme.TimesheetSchemeManager;
import com.bravavex.util.I18nBeanLocationHelper;
import com.opensymphony.user.User;

public class CopyScheme extends AbstractCopyScheme implements I18nTimesheetScheme {

	private static final long serialVersionUID = 1L;

	private User remoteUser;

	private I18nBean i18nBean;

	/**
	 * Builds the per-user I18nBean first, because addResourceBundle receives it through
	 * getI18nBean().
	 */
	public CopyScheme() {
		remoteUser = ComponentManager.getInstance()
				.getJiraAuthenticationContext().getUser();
		i18nBean = new I18nBean(remoteUser);
		I18nBeanLocationHelper.addResourceBundle(getI18nBean(), I18nTimesheetScheme.class.getName());
	}
	
	public I18nBean getI18nBean() {
		return i18nBean;
	}

	/**
	 * Only this two-argument form reads i18nBean directly.
	 */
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
		return "ViewTimesheetSchemes.jspa";
	}

}
