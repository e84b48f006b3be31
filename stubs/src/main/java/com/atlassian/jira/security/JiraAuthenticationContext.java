// Stand-in for JIRA 4's JiraAuthenticationContext (the current user).
package com.atlassian.jira.security;

import com.opensymphony.user.User;
import java.util.Locale;

public interface JiraAuthenticationContext {
	User getUser();

	void setUser(User user);

	Locale getLocale();
}
