// Stand-in for JIRA 4's IssueUtilsBean: the workflow actions available on an issue for the current user.
package com.atlassian.jira.issue;

import com.atlassian.jira.security.JiraAuthenticationContext;
import com.atlassian.jira.workflow.WorkflowManager;

import java.util.Collections;
import java.util.Map;

public class IssueUtilsBean
{
	private final JiraAuthenticationContext authenticationContext;
	private final WorkflowManager workflowManager;

	public IssueUtilsBean(JiraAuthenticationContext _authenticationContext, WorkflowManager _workflowManager)
	{
		authenticationContext = _authenticationContext;
		workflowManager = _workflowManager;
	}

	public Map loadAvailableActions(Issue _issue)
	{
		return workflowManager.getAvailableActions(_issue, authenticationContext.getUser(), Collections.EMPTY_MAP);
	}
}
