// Stand-in for JIRA 4's WorkflowSchemeManager: workflow schemes (WorkflowScheme / WorkflowSchemeEntity rows) and the workflow they give an issue.
package com.atlassian.jira.workflow;

import org.ofbiz.core.entity.GenericEntityException;
import org.ofbiz.core.entity.GenericValue;

public interface WorkflowSchemeManager
{
	GenericValue createScheme(String name, String description) throws GenericEntityException;

	/** The scheme of that name, null if none. */
	GenericValue getScheme(String name) throws GenericEntityException;

	void addWorkflowToScheme(GenericValue scheme, String workflowName, String issueTypeId) throws GenericEntityException;

	/** The workflow the project's workflow scheme gives the issue type (else its entry for all types, "0"); null without one. */
	String getWorkflowName(Long projectId, String issueTypeId);
}
