// Stand-in for JIRA 4's AbstractCopyScheme: copies a scheme with its entities.
package com.atlassian.jira.scheme;

public abstract class AbstractCopyScheme extends AbstractSchemeAwareAction
{
	protected void doValidation()
	{
		validateSchemeRequired();
	}

	protected String doExecute() throws Exception
	{
		getSchemeManager().copyScheme(getScheme());
		return getRedirect(getRedirectURL());
	}
}
