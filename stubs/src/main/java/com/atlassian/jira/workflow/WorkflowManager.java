// Stand-in for JIRA 4's WorkflowManager: runs the issues' OSWorkflow workflows (plus the launcher's name-based calls).
package com.atlassian.jira.workflow;

import com.atlassian.jira.issue.Issue;
import com.opensymphony.user.User;
import com.opensymphony.workflow.WorkflowException;
import com.opensymphony.workflow.loader.WorkflowDescriptor;

import java.util.Collection;
import java.util.Map;

import org.ofbiz.core.entity.GenericValue;

public interface WorkflowManager
{
	/** Name of the built-in workflow of the issues whose project has no workflow scheme entry for their type. */
	String DEFAULT_WORKFLOW_NAME = "jira";

	JiraWorkflow getWorkflow(String name);

	JiraWorkflow getWorkflow(Issue issue);

	void saveWorkflow(String name, WorkflowDescriptor descriptor);

	/** Starts the workflow of a stored Issue row: sets its workflowId and its status (initial step). */
	void createWorkflowEntry(GenericValue issue) throws WorkflowException;

	/** The actions (Integer id -> ActionDescriptor, in step order) whose conditions pass for the user and the inputs; none without issue. */
	Map getAvailableActions(Issue issue, User user, Map inputs);

	Collection getAvailableActionNames(Issue issue, User user, Map inputs);

	void doAction(Issue issue, User user, String actionName, Map inputs) throws WorkflowException;
}
