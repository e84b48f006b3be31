// Stand-in for JIRA 4's OSWorkflowManager: the real OSWorkflow 2.7 engine on the entity engine (OfbizWorkflowStore),
// workflows kept in memory; each issue's status follows the meta attribute "jira.status.id" of its current step.
package com.atlassian.jira.workflow;

import com.atlassian.core.ofbiz.CoreFactory;
import com.atlassian.jira.ComponentManager;
import com.atlassian.jira.issue.Issue;
import com.opensymphony.user.User;
import com.opensymphony.workflow.FactoryException;
import com.opensymphony.workflow.StoreException;
import com.opensymphony.workflow.WorkflowException;
import com.opensymphony.workflow.basic.BasicWorkflow;
import com.opensymphony.workflow.config.Configuration;
import com.opensymphony.workflow.loader.ActionDescriptor;
import com.opensymphony.workflow.loader.WorkflowDescriptor;
import com.opensymphony.workflow.loader.WorkflowLoader;
import com.opensymphony.workflow.spi.Step;
import com.opensymphony.workflow.spi.WorkflowStore;
import com.opensymphony.workflow.spi.ofbiz.OfbizWorkflowStore;

import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;
import org.ofbiz.core.entity.GenericEntityException;
import org.ofbiz.core.entity.GenericValue;
import org.ofbiz.core.util.UtilMisc;

public class DefaultWorkflowManager implements WorkflowManager
{
	private static final Logger log = Logger.getLogger(DefaultWorkflowManager.class);

	private final Map workflows = new LinkedHashMap();
	private final WorkflowSchemeManager workflowSchemeManager;
	private final Configuration configuration = new StandInConfiguration();
	private final WorkflowStore store = new IssueStatusWorkflowStore();

	public DefaultWorkflowManager(WorkflowSchemeManager _workflowSchemeManager)
	{
		workflowSchemeManager = _workflowSchemeManager;
		try
		{
			store.init(UtilMisc.toMap("delegator", "default"));
			saveWorkflow(DEFAULT_WORKFLOW_NAME, WorkflowLoader.load(getClass().getResource("jira-workflow.xml")));
		}
		catch (Exception e)
		{
			throw new IllegalStateException("Cannot set up the workflow engine", e);
		}
	}

	public JiraWorkflow getWorkflow(String _name)
	{
		return (JiraWorkflow) workflows.get(_name);
	}

	public void saveWorkflow(String _name, WorkflowDescriptor _descriptor)
	{
		workflows.put(_name, new DefaultJiraWorkflow(_name, _descriptor));
	}

	public void createWorkflowEntry(GenericValue _issue) throws WorkflowException
	{
		JiraWorkflow workflow = getWorkflow(workflowSchemeManager.getWorkflowName(_issue.getLong("project"), _issue.getString("type")));
		if (workflow == null)
			workflow = getWorkflow(DEFAULT_WORKFLOW_NAME);
		Engine engine = new Engine(ComponentManager.getInstance().getJiraAuthenticationContext().getUser());
		Map inputs = UtilMisc.toMap("issue", ComponentManager.getInstance().getIssueManager().getIssueObject(_issue.getLong("id")));
		int initialActionId = ((ActionDescriptor) workflow.getDescriptor().getInitialActions().get(0)).getId();
		long entryId = engine.initialize(workflow.getName(), initialActionId, inputs);
		Step step = (Step) engine.getCurrentSteps(entryId).get(0);
		_issue.set("workflowId", new Long(entryId));
		_issue.set("status", workflow.getLinkedStatusId(workflow.getDescriptor().getStep(step.getStepId())));
		try
		{
			_issue.store();
		}
		catch (GenericEntityException e)
		{
			throw new WorkflowException("Cannot store the workflow of issue " + _issue.getString("key"), e);
		}
	}

	public Map getAvailableActions(Issue _issue, User _user, Map _inputs)
	{
		Map actions = new LinkedHashMap();
		if (_issue != null && _issue.getWorkflowId() != null)
		{
			long entryId = _issue.getWorkflowId().longValue();
			Engine engine = new Engine(_user);
			int[] ids = engine.getAvailableActions(entryId, getTransientInputs(_issue, _inputs));
			WorkflowDescriptor descriptor = engine.getWorkflowDescriptor(engine.getWorkflowName(entryId));
			for (int i = 0; i < ids.length; i++)
				actions.put(new Integer(ids[i]), descriptor.getAction(ids[i]));
		}
		return actions;
	}

	public Collection getAvailableActionNames(Issue _issue, User _user, Map _inputs)
	{
		List names = new ArrayList();
		for (Iterator it = getAvailableActions(_issue, _user, _inputs).values().iterator(); it.hasNext();)
			names.add(((ActionDescriptor) it.next()).getName());
		return names;
	}

	/**
	 * A worklog-aware action (needing input "worklogStatus") called with "worklogIds" only is run with the status
	 * of those worklogs, as the timesheet view does; the auto actions that follow are looked for without it.
	 */
	public void doAction(Issue _issue, User _user, String _actionName, Map _inputs) throws WorkflowException
	{
		Map inputs = getTransientInputs(_issue, _inputs);
		Integer actionId = findAction(_issue, _user, _actionName, inputs);
		if (actionId == null && inputs.get("worklogStatus") == null && inputs.get("worklogIds") != null)
		{
			for (Iterator it = getWorklogStatuses((Collection) inputs.get("worklogIds")).iterator(); it.hasNext() && actionId == null;)
			{
				inputs.put("worklogStatus", it.next());
				actionId = findAction(_issue, _user, _actionName, inputs);
			}
		}
		if (actionId == null)
			throw new WorkflowException("Action '" + _actionName + "' is not available for " + _issue.getKey());
		long entryId = _issue.getWorkflowId().longValue();
		Engine engine = new Engine(_user);
		engine.doAction(entryId, actionId.intValue(), inputs);
		if (inputs.get("worklogStatus") != null)
		{
			Map issueInputs = getTransientInputs(_issue, _inputs);
			issueInputs.remove("worklogStatus");
			int[] autoActions = engine.getAvailableAutoActions(entryId, issueInputs);
			if (autoActions.length > 0)
				engine.doAction(entryId, autoActions[0], issueInputs);
		}
	}

	private Integer findAction(Issue _issue, User _user, String _actionName, Map _inputs)
	{
		for (Iterator it = getAvailableActions(_issue, _user, _inputs).values().iterator(); it.hasNext();)
		{
			ActionDescriptor action = (ActionDescriptor) it.next();
			if (action.getName().equalsIgnoreCase(_actionName.trim()))
				return new Integer(action.getId());
		}
		return null;
	}

	/** The statuses of the given worklogs; a worklog without status counts as "Created". */
	private Set getWorklogStatuses(Collection _worklogIds) throws WorkflowException
	{
		Set statuses = new LinkedHashSet();
		try
		{
			for (Iterator it = _worklogIds.iterator(); it.hasNext();)
			{
				GenericValue worklog = CoreFactory.getGenericDelegator().findByPrimaryKey("Worklog", UtilMisc.toMap("id", Long.valueOf(String.valueOf(it.next()))));
				if (worklog != null)
					statuses.add(worklog.getString("worklogStatus") == null ? "Created" : worklog.getString("worklogStatus"));
			}
		}
		catch (GenericEntityException e)
		{
			throw new WorkflowException(e);
		}
		return statuses;
	}

	/** The inputs plus "issue": the issue reloaded, as the conditions and functions expect. */
	private Map getTransientInputs(Issue _issue, Map _inputs)
	{
		Map inputs = new HashMap(_inputs == null ? Collections.EMPTY_MAP : _inputs);
		inputs.put("issue", ComponentManager.getInstance().getIssueManager().getIssueObject(_issue.getId()));
		return inputs;
	}

	/** Each new current step sets the status of the entry's issue (before the results' post-functions run). */
	private void updateIssueStatus(long _entryId, int _stepId) throws StoreException
	{
		try
		{
			JiraWorkflow workflow = getWorkflow(store.findEntry(_entryId).getWorkflowName());
			String statusId = workflow.getLinkedStatusId(workflow.getDescriptor().getStep(_stepId));
			List issues = CoreFactory.getGenericDelegator().findByAnd("Issue", UtilMisc.toMap("workflowId", new Long(_entryId)));
			for (Iterator it = issues.iterator(); it.hasNext();)
			{
				GenericValue issue = (GenericValue) it.next();
				issue.set("status", statusId);
				issue.store();
				log.debug("Issue " + issue.getString("key") + " now in status " + statusId);
			}
		}
		catch (GenericEntityException e)
		{
			throw new StoreException("Cannot update the status of the issue of workflow entry " + _entryId, e);
		}
	}

	private class Engine extends BasicWorkflow
	{
		Engine(User _user)
		{
			super(_user == null ? null : _user.getName());
			setConfiguration(configuration);
		}

		protected int[] getAvailableAutoActions(long _entryId, Map _inputs)
		{
			return super.getAvailableAutoActions(_entryId, _inputs);
		}
	}

	private class IssueStatusWorkflowStore extends OfbizWorkflowStore
	{
		public Step createCurrentStep(long _entryId, int _stepId, String _owner, Date _startDate, Date _dueDate, String _status, long[] _previousIds) throws StoreException
		{
			Step step = super.createCurrentStep(_entryId, _stepId, _owner, _startDate, _dueDate, _status, _previousIds);
			// Setting the issue's status here, on each new current step, is this stub's own way;
			// JIRA sets it through the UpdateIssueStatusFunction post-function named in the
			// workflow descriptor.
			updateIssueStatus(_entryId, _stepId);
			return step;
		}
	}

	private class StandInConfiguration implements Configuration
	{
		public boolean isInitialized()
		{
			return true;
		}

		public String getPersistence()
		{
			return "ofbiz";
		}

		public Map getPersistenceArgs()
		{
			return UtilMisc.toMap("delegator", "default");
		}

		public WorkflowDescriptor getWorkflow(String _name) throws FactoryException
		{
			JiraWorkflow workflow = DefaultWorkflowManager.this.getWorkflow(_name);
			if (workflow == null)
				throw new FactoryException("Unknown workflow " + _name);
			return workflow.getDescriptor();
		}

		public String[] getWorkflowNames()
		{
			return (String[]) workflows.keySet().toArray(new String[workflows.size()]);
		}

		public WorkflowStore getWorkflowStore()
		{
			return store;
		}

		/**
		 * This stub reads nothing from the URL, unlike OSWorkflow's DefaultConfiguration, which
		 * loads its workflow factory and store settings from the configuration file there.
		 */
		public void load(URL _url)
		{
			log.debug("Workflows are registered through saveWorkflow, " + _url + " is not read");
		}

		public boolean removeWorkflow(String _name)
		{
			return workflows.remove(_name) != null;
		}

		public boolean saveWorkflow(String _name, WorkflowDescriptor _descriptor, boolean _replace)
		{
			if (!_replace && workflows.containsKey(_name))
				return false;
			DefaultWorkflowManager.this.saveWorkflow(_name, _descriptor);
			return true;
		}
	}
}
