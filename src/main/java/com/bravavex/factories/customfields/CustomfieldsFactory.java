/*
 * Creates JIRA custom fields by name when they are missing, and refreshes the custom field manager
 * on request. addCustomFields accepts only the "global" scope with no issue type or project list.
 * It skips a name that already exists and otherwise creates the field with the given type and
 * searcher keys.
 */
package com.bravavex.factories.customfields;

import com.atlassian.jira.ComponentManager;
import com.atlassian.jira.issue.CustomFieldManager;
import com.bravavex.factories.Factories;
import com.bravavex.factories.FactoryException;

import java.util.List;

import org.apache.log4j.Logger;

public class CustomfieldsFactory {
	private static final Logger log = Logger.getLogger(CustomfieldsFactory.class);

	public static final String GLOBAL_SCOPE = "global";

	protected final Factories factories;

	public CustomfieldsFactory(Factories _factories) {
		factories = _factories;
	}

	protected CustomFieldManager getCustomFieldManager() {
		return ComponentManager.getInstance().getCustomFieldManager();
	}

	/** Only "global" fields (_issueTypes and _projects null) are made: the host keeps no field contexts. */
	public void addCustomFields(String _name, String _scope, String _description, String _typeKey, String _searcherKey, List _issueTypes, List _projects)
			throws FactoryException {
		// Rejects any other scope, or any non-null list (even an empty one), before anything is
		// looked up or created.
		if (!GLOBAL_SCOPE.equals(_scope) || _issueTypes != null || _projects != null)
			throw new FactoryException("Custom field [" + _name + "]: only global fields (no issue types, no projects) can be created");
		// Matches on the name alone: an existing field with that name is kept even if its type,
		// searcher or description differ.
		if (getCustomFieldManager().getCustomFieldObjectByName(_name) != null) {
			log.debug("Custom field [" + _name + "] already exists");
			return;
		}
		log.info("Creating custom field [" + _name + "] (" + _typeKey + ")");
		getCustomFieldManager().createCustomField(_name, _description, _typeKey, _searcherKey);
	}

	public void refresh() {
		getCustomFieldManager().refresh();
	}
}
