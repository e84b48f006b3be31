// Stand-in for JIRA 4's FireIssueEventFunction: post-function that dispatches the IssueEvent of argument "eventTypeId".
package com.atlassian.jira.workflow.function.event;

import com.atlassian.core.ofbiz.CoreFactory;
import com.atlassian.core.user.UserUtils;
import com.atlassian.jira.ComponentManager;
import com.atlassian.jira.event.issue.IssueEventDispatcher;
import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.issue.worklog.Worklog;
import com.opensymphony.module.propertyset.PropertySet;
import com.opensymphony.user.User;
import com.opensymphony.workflow.FunctionProvider;
import com.opensymphony.workflow.WorkflowContext;
import com.opensymphony.workflow.WorkflowException;

import java.util.List;
import java.util.Map;

import org.ofbiz.core.util.UtilMisc;

public class FireIssueEventFunction implements FunctionProvider
{
	public void execute(Map _transientVars, Map _args, PropertySet _ps) throws WorkflowException
	{
		Issue issue = (Issue) _transientVars.get("issue");
		// reloaded: the new step has already set the issue's status
		issue = ComponentManager.getInstance().getIssueManager().getIssueObject(issue.getId());
		String caller = ((WorkflowContext) _transientVars.get("context")).getCaller();
		try
		{
			User user = caller == null ? null : UserUtils.getUser(caller);
			// This stub sends no comment, change group or worklog with the event, unlike JIRA's
			// function, which takes them from the transient vars.
			IssueEventDispatcher.dispatchEvent(getEventTypeId((String) _args.get("eventTypeId")), issue, user, (Worklog) null);
		}
		catch (WorkflowException e)
		{
			throw e;
		}
		catch (Exception e)
		{
			throw new WorkflowException("Cannot fire event " + _args.get("eventTypeId") + " for " + issue.getKey(), e);
		}
	}

	/** A name (workflow not mapped at install) is looked up among the EventType rows. */
	private Long getEventTypeId(String _eventType) throws Exception
	{
		if (_eventType.matches("\\d+"))
			return Long.valueOf(_eventType);
		List eventTypes = CoreFactory.getGenericDelegator().findByAnd("EventType", UtilMisc.toMap("name", _eventType));
		if (eventTypes.isEmpty())
			throw new WorkflowException("Unknown event type " + _eventType);
		return ((org.ofbiz.core.entity.GenericValue) eventTypes.get(0)).getLong("id");
	}
}
