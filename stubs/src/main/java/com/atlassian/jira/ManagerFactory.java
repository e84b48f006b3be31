// Stand-in for JIRA 4's ManagerFactory: static access to the managers held by the ComponentManager.
package com.atlassian.jira;

import com.atlassian.jira.issue.IssueManager;
import com.atlassian.jira.project.ProjectManager;
import com.atlassian.jira.security.PermissionManager;
import com.atlassian.jira.util.JiraLocaleUtils;

public class ManagerFactory
{
	public static IssueManager getIssueManager()
	{
		return (IssueManager) ComponentManager.getComponentInstanceOfType(IssueManager.class);
	}

	public static ProjectManager getProjectManager()
	{
		return (ProjectManager) ComponentManager.getComponentInstanceOfType(ProjectManager.class);
	}

	public static PermissionManager getPermissionManager()
	{
		return (PermissionManager) ComponentManager.getComponentInstanceOfType(PermissionManager.class);
	}

	public static JiraLocaleUtils getJiraLocaleUtils()
	{
		return (JiraLocaleUtils) ComponentManager.getComponentInstanceOfType(JiraLocaleUtils.class);
	}
}
