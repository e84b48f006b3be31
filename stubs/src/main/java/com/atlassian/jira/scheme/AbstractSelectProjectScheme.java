// Stand-in for JIRA 4's AbstractSelectProjectScheme: associates a project (parameter "projectId") with the selected schemes.
package com.atlassian.jira.scheme;

import com.atlassian.jira.ComponentManager;

import java.util.List;

import org.ofbiz.core.entity.GenericEntityException;
import org.ofbiz.core.entity.GenericValue;

public abstract class AbstractSelectProjectScheme extends AbstractSchemeAwareAction
{
	private Long projectId;
	/** Ids of the selected schemes; "" stands for none. */
	private String[] schemeIds;

	public String doDefault() throws Exception
	{
		doValidation();
		if (invalidInput())
			return ERROR;
		List schemes = getSchemeManager().getSchemes(getProject());
		schemeIds = new String[Math.max(1, schemes.size())];
		schemeIds[0] = "";
		for (int i = 0; i < schemes.size(); i++)
			schemeIds[i] = ((GenericValue) schemes.get(i)).getLong("id").toString();
		return INPUT;
	}

	protected void doValidation()
	{
		if (getProject() == null)
			addErrorMessage(getText("admin.errors.project.not.found"));
		try
		{
			for (int i = 0; schemeIds != null && i < schemeIds.length; i++)
			{
				if (schemeIds[i] != null && schemeIds[i].trim().length() > 0 && getSchemeManager().getScheme(Long.valueOf(schemeIds[i].trim())) == null)
					addErrorMessage(getText("admin.errors.scheme.not.found"));
			}
		}
		catch (Exception e)
		{
			addErrorMessage(getText("admin.errors.scheme.not.found"));
		}
	}

	protected String doExecute() throws Exception
	{
		GenericValue project = getProject();
		getSchemeManager().removeSchemesFromProject(project);
		for (int i = 0; schemeIds != null && i < schemeIds.length; i++)
		{
			if (schemeIds[i] != null && schemeIds[i].trim().length() > 0)
				getSchemeManager().addSchemeToProject(project, getSchemeManager().getScheme(Long.valueOf(schemeIds[i].trim())));
		}
		String redirectURL = getRedirectURL();
		return getRedirect(redirectURL != null ? redirectURL : "/secure/project/ViewProject.jspa?pid=" + projectId);
	}

	public Long getProjectId()
	{
		return projectId;
	}

	public void setProjectId(Long _projectId)
	{
		projectId = _projectId;
	}

	public GenericValue getProject()
	{
		return projectId == null ? null : ComponentManager.getInstance().getProjectManager().getProject(projectId);
	}

	public String[] getSchemeIds()
	{
		return schemeIds;
	}

	public void setSchemeIds(String[] _schemeIds)
	{
		schemeIds = _schemeIds;
	}

	public List getSchemes() throws GenericEntityException
	{
		return getSchemeManager().getSchemes();
	}
}
