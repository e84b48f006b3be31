/*
 * Creates issue types and statuses when no constant of that name exists, and sets translations of
 * existing constants. Each create method refreshes the ConstantsManager cache after creating. It
 * then returns the typed object through the shared ConstantsMappingManager, so calling twice with
 * the same name creates once and returns the same constant both times.
 */
package com.bravavex.factories.constants;

import com.atlassian.jira.ComponentManager;
import com.atlassian.jira.config.ConstantsManager;
import com.atlassian.jira.issue.issuetype.IssueType;
import com.atlassian.jira.issue.status.Status;
import com.bravavex.factories.Factories;
import com.bravavex.factories.FactoryException;

import java.util.Locale;

import org.apache.log4j.Logger;
import org.ofbiz.core.entity.GenericValue;

public class ConstantsFactory {
	private static final Logger log = Logger.getLogger(ConstantsFactory.class);

	protected final Factories factories;

	public ConstantsFactory(Factories _factories) {
		factories = _factories;
	}

	protected ConstantsManager getConstantsManager() {
		return ComponentManager.getInstance().getConstantsManager();
	}

	public IssueType getIssueType(String _name, String _style, String _iconUrl, String _description) throws FactoryException {
		ConstantsManager constantsManager = getConstantsManager();
		if (constantsManager.getConstantByName(ConstantsManager.ISSUE_TYPE_CONSTANT_TYPE, _name) == null) {
			log.info("Creating issue type [" + _name + "]");
			// Places the new issue type after the existing ones: with 4 issue types present, it
			// gets sequence 5.
			Long sequence = new Long(constantsManager.getAllIssueTypes().size() + 1);
			constantsManager.createIssueType(_name, sequence, _style, _description, _iconUrl);
			// Reloads the cached issue types so that the lookup by name just below finds the one
			// created here.
			constantsManager.refreshIssueTypes();
		}
		return factories.getConstantsMappingManager().getIssueType(_name);
	}

	public Status getStatus(String _name, String _iconUrl, String _description) throws FactoryException {
		ConstantsManager constantsManager = getConstantsManager();
		// Icon and description matter only at creation; an existing status of that name is
		// returned unchanged.
		if (constantsManager.getStatusByName(_name) == null) {
			log.info("Creating status [" + _name + "]");
			constantsManager.createStatus(_name, _description, _iconUrl);
			constantsManager.refreshStatuses();
		}
		return factories.getConstantsMappingManager().getStatus(_name);
	}

	public void translateIssueConstant(Locale _locale, String _constantType, String _name, String _translatedName, String _translatedDesc)
			throws FactoryException {
		// Fails early with a FactoryException for a null locale or an unknown constant, instead of
		// passing either on to setTranslation.
		if (_locale == null)
			throw new FactoryException("No locale to translate the " + _constantType + " [" + _name + "] in");
		GenericValue constant = getConstantsManager().getConstantByName(_constantType, _name);
		if (constant == null)
			throw new FactoryException("No " + _constantType + " named [" + _name + "] to translate");
		getConstantsManager().setTranslation(_constantType, constant.getString("id"), _locale, _translatedName, _translatedDesc);
	}
}
