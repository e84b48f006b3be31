// Stand-in for JIRA 4's AbstractViewSchemes: lists the schemes and their projects.
package com.atlassian.jira.scheme;

import java.util.List;

import org.ofbiz.core.entity.GenericEntityException;
import org.ofbiz.core.entity.GenericValue;

public abstract class AbstractViewSchemes extends AbstractSchemeAwareAction
{
	public List getSchemes() throws GenericEntityException
	{
		return getSchemeManager().getSchemes();
	}

	public List getProjects(GenericValue _scheme) throws GenericEntityException
	{
		return getSchemeManager().getProjects(_scheme);
	}
}
