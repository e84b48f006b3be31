// Stand-in for JIRA 4's JiraWebActionSupport: base of JIRA web actions on webwork 1's ActionSupport.
package com.atlassian.jira.web.action;

import com.atlassian.jira.ComponentManager;
import com.atlassian.jira.web.bean.I18nBean;
import com.opensymphony.user.User;

import javax.servlet.http.HttpServletRequest;

import webwork.action.ActionSupport;
import webwork.action.CommandDriven;
import webwork.action.ServletActionContext;

public class JiraWebActionSupport extends ActionSupport implements CommandDriven {
	/** JIRA's global ADMINISTER permission. */
	public static final int ADMINISTER = 0;

	/** The request of the web context the action is built in. */
	protected HttpServletRequest request = ServletActionContext.getRequest();

	private I18nBean i18nHelper;
	private String redirectUrl;

	public User getRemoteUser() {
		return ComponentManager.getInstance().getJiraAuthenticationContext().getUser();
	}

	public boolean isSystemAdministrator() {
		return ComponentManager.getInstance().getPermissionManager().hasPermission(ADMINISTER, getRemoteUser());
	}

	public I18nBean getI18nHelper() {
		if (i18nHelper == null)
			i18nHelper = new I18nBean(getRemoteUser());
		return i18nHelper;
	}

	public String getText(String _key) {
		return getI18nHelper().getText(_key);
	}

	public String getText(String _key, Object _parameters) {
		return getI18nHelper().getText(_key, _parameters);
	}

	/** Records the redirect (the browser would be sent there) and ends the action with NONE. */
	public String getRedirect(String _url) {
		redirectUrl = _url;
		return NONE;
	}

	public String getRedirectUrl() {
		return redirectUrl;
	}
}
