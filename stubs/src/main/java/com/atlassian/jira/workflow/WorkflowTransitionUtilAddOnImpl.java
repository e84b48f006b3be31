// Stand-in for the JIRA-side add-on to JIRA 4's WorkflowTransitionUtilImpl: the actions available on an issue
// for the current user and additional inputs (e.g. "worklogStatus").
package com.atlassian.jira.workflow;

import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.security.JiraAuthenticationContext;

import java.util.HashMap;
import java.util.Map;

public class WorkflowTransitionUtilAddOnImpl
{
	private final JiraAuthenticationContext authenticationContext;
	private final WorkflowManager workflowManager;
	private final Map additionalInputs = new HashMap();
	private Issue issue;

	public WorkflowTransitionUtilAddOnImpl(JiraAuthenticationContext _authenticationContext, WorkflowManager _workflowManager)
	{
		authenticationContext = _authenticationContext;
		workflowManager = _workflowManager;
	}

	public void setIssueObject(Issue _issue)
	{
		issue = _issue;
	}

	public void addAdditionalInput(Object _key, Object _value)
	{
		additionalInputs.put(_key, _value);
	}

	public Map getAvailableActions()
	{
		return workflowManager.getAvailableActions(issue, authenticationContext.getUser(), additionalInputs);
	}
}
