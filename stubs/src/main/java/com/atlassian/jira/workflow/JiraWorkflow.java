// Stand-in for JIRA 4's JiraWorkflow: a named OSWorkflow descriptor.
package com.atlassian.jira.workflow;

import com.opensymphony.workflow.loader.StepDescriptor;
import com.opensymphony.workflow.loader.WorkflowDescriptor;

public interface JiraWorkflow
{
	String getName();

	WorkflowDescriptor getDescriptor();

	String getLinkedStatusId(StepDescriptor step);
}
