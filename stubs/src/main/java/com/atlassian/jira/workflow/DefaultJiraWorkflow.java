// Stand-in for JIRA 4's DefaultJiraWorkflow: a named OSWorkflow descriptor.
package com.atlassian.jira.workflow;

import com.opensymphony.workflow.loader.StepDescriptor;
import com.opensymphony.workflow.loader.WorkflowDescriptor;

public class DefaultJiraWorkflow implements JiraWorkflow
{
	private final String name;
	private final WorkflowDescriptor descriptor;

	public DefaultJiraWorkflow(String _name, WorkflowDescriptor _descriptor)
	{
		name = _name;
		descriptor = _descriptor;
	}

	public String getName()
	{
		return name;
	}

	public WorkflowDescriptor getDescriptor()
	{
		return descriptor;
	}

	public String getLinkedStatusId(StepDescriptor _step)
	{
		return (String) _step.getMetaAttributes().get("jira.status.id");
	}
}
