// Stand-in for the JIRA-side timesheet extension's TimesheetActionsAwareWorklog: the actions available on a timesheet
// issue for the current user that are (WORKLOG_ONLY) or are not (NO_WORKLOG_ONLY) worklog aware.
package com.atlassian.minyaa.timesheet;

import com.atlassian.jira.issue.IssueManager;
import com.atlassian.jira.security.JiraAuthenticationContext;
import com.atlassian.jira.workflow.WorkflowManager;
import com.opensymphony.workflow.loader.ActionDescriptor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class TimesheetActionsAwareWorklog implements IssueActionsAndOrOperations
{
	public static final String META_WORKLOG_AWARE = "bravavex.timesheet.worklog.aware";
	public static final int WORKLOG_ONLY = 1;
	public static final int NO_WORKLOG_ONLY = 2;

	private final List availableActions = new ArrayList();

	public TimesheetActionsAwareWorklog(JiraAuthenticationContext _authenticationContext, IssueManager _issueManager,
			WorkflowManager _workflowManager, String _issueId, int _mode)
	{
		Iterator it = _workflowManager.getAvailableActions(_issueManager.getIssueObject(Long.valueOf(_issueId)),
				_authenticationContext.getUser(), Collections.EMPTY_MAP).values().iterator();
		while (it.hasNext())
		{
			ActionDescriptor action = (ActionDescriptor) it.next();
			boolean worklogAware = Boolean.valueOf((String) action.getMetaAttributes().get(META_WORKLOG_AWARE)).booleanValue();
			if (worklogAware == (_mode == WORKLOG_ONLY))
			{
				String desc = (String) action.getMetaAttributes().get("jira.description");
				availableActions.add(new AvailableAction(String.valueOf(action.getId()), action.getName(), desc == null ? action.getName() : desc));
			}
		}
	}

	public List getAvailableActions()
	{
		return availableActions;
	}
}
