// Stand-in for JIRA 4's AbstractSchemeAwareAction: web action on the scheme of parameter "schemeId".
package com.atlassian.jira.scheme;

import com.atlassian.jira.web.action.JiraWebActionSupport;

import org.ofbiz.core.entity.GenericEntityException;
import org.ofbiz.core.entity.GenericValue;

public abstract class AbstractSchemeAwareAction extends JiraWebActionSupport
{
	private Long schemeId;
	private GenericValue scheme;

	public abstract SchemeManager getSchemeManager();

	public abstract String getRedirectURL() throws GenericEntityException;

	public Long getSchemeId()
	{
		return schemeId;
	}

	public void setSchemeId(Long _schemeId)
	{
		schemeId = _schemeId;
		scheme = null;
	}

	public GenericValue getScheme() throws GenericEntityException
	{
		if (scheme == null && schemeId != null)
			scheme = getSchemeManager().getScheme(schemeId);
		return scheme;
	}

	protected void doValidation()
	{
		validateSchemeExists();
	}

	protected void validateSchemeExists()
	{
		try
		{
			if (schemeId != null && getScheme() == null)
				addErrorMessage(getText("admin.errors.scheme.not.found"));
		}
		catch (GenericEntityException e)
		{
			addErrorMessage(e.getMessage());
		}
	}

	protected void validateSchemeRequired()
	{
		if (schemeId == null)
			addErrorMessage(getText("admin.errors.no.scheme.specified"));
		validateSchemeExists();
	}

	protected void validateName(String _name)
	{
		try
		{
			if (_name == null || _name.trim().length() == 0)
				addError("name", getText("admin.errors.specify.a.name.for.this.scheme"));
			else
			{
				GenericValue sameName = getSchemeManager().getScheme(_name.trim());
				if (sameName != null && !sameName.getLong("id").equals(schemeId))
					addError("name", getText("admin.errors.a.scheme.with.this.name.exists"));
			}
		}
		catch (GenericEntityException e)
		{
			addErrorMessage(e.getMessage());
		}
	}
}
