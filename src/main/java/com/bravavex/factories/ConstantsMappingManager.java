/*
 * Looks up issue types and statuses that already exist in JIRA by name, through a ConstantsManager
 * fetched again on each call. getStatus and getIssueType both go through getConstant, which turns
 * an unknown name into a FactoryException, and then turn the entity's "id" into the typed object.
 */
package com.bravavex.factories;

import com.atlassian.jira.ComponentManager;
import com.atlassian.jira.config.ConstantsManager;
import com.atlassian.jira.issue.issuetype.IssueType;
import com.atlassian.jira.issue.status.Status;

import org.ofbiz.core.entity.GenericValue;

/** Plug-in component mapping the names of the constants a model uses to the constants created in JIRA. */
public class ConstantsMappingManager {

	protected ConstantsManager getConstantsManager() {
		return ComponentManager.getInstance().getConstantsManager();
	}

	/**
	 * Throws rather than returning null, so callers such as ConstantsFactory and
	 * SchemeConfigFactory can call getId() on the result without a null check.
	 */
	protected GenericValue getConstant(String _constantType, String _name) throws FactoryException {
		GenericValue constant = getConstantsManager().getConstantByName(_constantType, _name);
		if (constant == null)
			throw new FactoryException("No " + _constantType + " named [" + _name + "] (is the model configured ?)");
		return constant;
	}

	public Status getStatus(String _name) throws FactoryException {
		return getConstantsManager().getStatusObject(getConstant(ConstantsManager.STATUS_CONSTANT_TYPE, _name).getString("id"));
	}

	public IssueType getIssueType(String _name) throws FactoryException {
		return getConstantsManager().getIssueTypeObject(getConstant(ConstantsManager.ISSUE_TYPE_CONSTANT_TYPE, _name).getString("id"));
	}
}
