// Stand-in for JIRA 4's AbstractEditScheme: changes the name and description of a scheme.
package com.atlassian.jira.scheme;

import org.ofbiz.core.entity.GenericValue;

public abstract class AbstractEditScheme extends AbstractSchemeAwareAction
{
	private String name;
	private String description;

	public String doDefault() throws Exception
	{
		validateSchemeRequired();
		if (invalidInput())
			return ERROR;
		name = getScheme().getString("name");
		description = getScheme().getString("description");
		return INPUT;
	}

	protected void doValidation()
	{
		validateSchemeRequired();
		validateName(name);
	}

	protected String doExecute() throws Exception
	{
		GenericValue scheme = getScheme();
		scheme.setString("name", name.trim());
		scheme.setString("description", description);
		getSchemeManager().updateScheme(scheme);
		return getRedirect(getRedirectURL());
	}

	public String getName()
	{
		return name;
	}

	public void setName(String _name)
	{
		name = _name;
	}

	public String getDescription()
	{
		return description;
	}

	public void setDescription(String _description)
	{
		description = _description;
	}
}
