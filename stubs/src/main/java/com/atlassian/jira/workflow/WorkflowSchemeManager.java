// Stand-in for JIRA 4's WorkflowSchemeManager: workflow schemes (WorkflowScheme / WorkflowSchemeEntity rows) and the workflow they give an issue.
package com.atlassian.jira.workflow;

import org.ofbiz.core.entity.GenericEntityException;
import org.ofbiz.core.entity.GenericValue;

public interface WorkflowSchemeManager
{
	GenericValue createScheme(String name, String description) throws GenericEntityException;

	GenericValue getScheme(String name) throws GenericEntityException;

	void addWorkflowToScheme(GenericValue scheme, String workflowName, String issueTypeId) throws GenericEntityException;

	/** The scheme's workflow for the issue type, else its entry for all types ("0"), else null. */
	String getWorkflowName(Long projectId, String issueTypeId);
}
