// Stand-in for JIRA 4's AbstractCopyScheme: copies a scheme with its entities (admins only: the others go to the login page).
package com.atlassian.jira.scheme;

public abstract class AbstractCopyScheme extends AbstractSchemeAwareAction
{
	protected void doValidation()
	{
		validateSchemeRequired();
	}

	protected String doExecute() throws Exception
	{
		if (!isSystemAdministrator())
			return getRedirect("/login.jsp?os_destination=" + (request == null ? "" : request.getRequestURI()));
		getSchemeManager().copyScheme(getScheme());
		return getRedirect(getRedirectURL());
	}
}
