// Stand-in for JIRA 4's AbstractDeleteScheme: deletes a scheme once confirmed (the default scheme cannot be deleted).
package com.atlassian.jira.scheme;

public abstract class AbstractDeleteScheme extends AbstractSchemeAwareAction
{
	private boolean confirmed;

	protected void doValidation()
	{
		validateSchemeRequired();
		if (getSchemeId() != null && getSchemeId().longValue() == 0)
			addErrorMessage(getText("admin.errors.cannot.delete.default.scheme"));
	}

	protected String doExecute() throws Exception
	{
		if (!confirmed)
			return INPUT;
		getSchemeManager().deleteScheme(getSchemeId());
		return getRedirect(getRedirectURL());
	}

	public void setConfirmed(boolean _confirmed)
	{
		confirmed = _confirmed;
	}
}
