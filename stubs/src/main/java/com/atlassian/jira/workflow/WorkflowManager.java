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
	/** The workflow of issues without a workflow scheme entry for their type. */
	String DEFAULT_WORKFLOW_NAME = "jira";

	JiraWorkflow getWorkflow(String name);

	void saveWorkflow(String name, WorkflowDescriptor descriptor);

	/** Sets the stored Issue row's workflowId and status (initial step). */
	void createWorkflowEntry(GenericValue issue) throws WorkflowException;

	/** Integer id -> ActionDescriptor, in step order; none without issue. */
	Map getAvailableActions(Issue issue, User user, Map inputs);

	Collection getAvailableActionNames(Issue issue, User user, Map inputs);

	void doAction(Issue issue, User user, String actionName, Map inputs) throws WorkflowException;
}
