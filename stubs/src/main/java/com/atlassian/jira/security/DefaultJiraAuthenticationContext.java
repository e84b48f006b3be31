// Stand-in for JIRA 4's JiraAuthenticationContextImpl (current user held by the container's instance).
package com.atlassian.jira.security;

import com.opensymphony.user.User;
import java.util.Locale;
import java.util.Map;
import webwork.action.ActionContext;

public class DefaultJiraAuthenticationContext implements JiraAuthenticationContext {
	/** JIRA's user preference holding the user's locale ("fr_FR"). */
	public static final String USER_LOCALE = "jira.user.locale";
	private User user;

	public User getUser() {
		return user;
	}

	public void setUser(User _user) {
		user = _user;
		// seraph's session key, read by code that looks the user up in the web session
		Map session = ActionContext.getSession();
		if (session != null)
			session.put("seraph_defaultauthenticator_user", _user);
	}

	public Locale getLocale() {
		String pref = user == null || user.getPropertySet() == null ? null : user.getPropertySet().getString(USER_LOCALE);
		if (pref == null || pref.length() == 0)
			return Locale.getDefault();
		String[] parts = pref.split("_");
		return parts.length > 1 ? new Locale(parts[0], parts[1]) : new Locale(parts[0]);
	}
}
