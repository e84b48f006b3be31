// Stand-in for JIRA 4's AbstractAddScheme: creates a scheme (name, description) and goes to getRedirectURL() + its id.
package com.atlassian.jira.scheme;

import org.ofbiz.core.entity.GenericValue;

public abstract class AbstractAddScheme extends AbstractSchemeAwareAction
{
	private String name;
	private String description;

	protected void doValidation()
	{
		validateName(name);
	}

	protected String doExecute() throws Exception
	{
		GenericValue scheme = getSchemeManager().createScheme(name.trim(), description);
		return getRedirect(getRedirectURL() + scheme.getLong("id"));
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
