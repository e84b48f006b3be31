// Stand-in for JIRA 4's DefaultWorkflowSchemeManager: workflow schemes as WorkflowScheme / WorkflowSchemeEntity rows,
// associated with projects by NodeAssociation Project -> WorkflowScheme ("ProjectScheme").
package com.atlassian.jira.workflow;

import com.atlassian.core.ofbiz.CoreFactory;
import com.atlassian.jira.exception.DataAccessException;

import java.util.Iterator;
import java.util.List;

import org.ofbiz.core.entity.GenericDelegator;
import org.ofbiz.core.entity.GenericEntityException;
import org.ofbiz.core.entity.GenericValue;
import org.ofbiz.core.util.UtilMisc;

public class DefaultWorkflowSchemeManager implements WorkflowSchemeManager
{
	/** Issue type id of the entry for the types without an entry of their own. */
	public static final String ALL_ISSUE_TYPES = "0";

	private GenericDelegator delegator()
	{
		return CoreFactory.getGenericDelegator();
	}

	public GenericValue createScheme(String _name, String _description) throws GenericEntityException
	{
		if (getScheme(_name) != null)
			throw new GenericEntityException("Could not create Scheme with name:" + _name + " as it already exists.");
		return delegator().create("WorkflowScheme", UtilMisc.toMap("name", _name, "description", _description));
	}

	public GenericValue getScheme(String _name) throws GenericEntityException
	{
		List schemes = delegator().findByAnd("WorkflowScheme", UtilMisc.toMap("name", _name));
		return schemes.isEmpty() ? null : (GenericValue) schemes.get(0);
	}

	public void addWorkflowToScheme(GenericValue _scheme, String _workflowName, String _issueTypeId) throws GenericEntityException
	{
		delegator().create("WorkflowSchemeEntity", UtilMisc.toMap("scheme", _scheme.getLong("id"), "workflow", _workflowName, "issuetype", _issueTypeId));
	}

	/**
	 * Where neither a matching nor an all-types entry exists, this stub gives null, unlike JIRA,
	 * which gives its default workflow name "jira"; createWorkflowEntry in DefaultWorkflowManager
	 * supplies that fallback itself.
	 */
	public String getWorkflowName(Long _projectId, String _issueTypeId)
	{
		try
		{
			List associations = delegator().findByAnd("NodeAssociation", UtilMisc.toMap("sourceNodeId", _projectId, "sourceNodeEntity", "Project",
					"sinkNodeEntity", "WorkflowScheme", "associationType", "ProjectScheme"));
			String workflowName = null;
			for (Iterator it = associations.iterator(); it.hasNext() && workflowName == null;)
			{
				List entities = delegator().findByAnd("WorkflowSchemeEntity", UtilMisc.toMap("scheme", ((GenericValue) it.next()).getLong("sinkNodeId")));
				for (Iterator entityIt = entities.iterator(); entityIt.hasNext();)
				{
					GenericValue entity = (GenericValue) entityIt.next();
					if (entity.getString("issuetype").equals(_issueTypeId) || (workflowName == null && ALL_ISSUE_TYPES.equals(entity.getString("issuetype"))))
						workflowName = entity.getString("workflow");
				}
			}
			return workflowName;
		}
		catch (GenericEntityException e)
		{
			throw new DataAccessException(e);
		}
	}
}
