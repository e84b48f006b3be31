package com.bravavex.upgrade.tasks;

import com.atlassian.core.ofbiz.CoreFactory;
import com.atlassian.jira.upgrade.AbstractUpgradeTask;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.ofbiz.core.entity.GenericValue;

/**
 * Upgrade task moving custom fields from old custom field types and searchers to new ones: every
 * CustomField row whose type key (resp. searcher key) is mapped gets the mapped key.
 */
public abstract class AbstractCustomfieldUpgradeTask extends AbstractUpgradeTask {
	private static final Logger log = Logger.getLogger(AbstractCustomfieldUpgradeTask.class);

	public static final String ENTITY_CUSTOMFIELD = "CustomField";

	/** Old custom field type key -> new custom field type key. */
	public abstract Map getCustomfieldTypesMappings();

	/** Old custom field searcher key -> new custom field searcher key. */
	public abstract Map getCustomfieldSearchersMappings();

	@Override
	public void doUpgrade() throws Exception {
		List customfields = CoreFactory.getGenericDelegator().findAll(ENTITY_CUSTOMFIELD);
		for (Iterator it = customfields.iterator(); it.hasNext();) {
			GenericValue customfield = (GenericValue) it.next();
			boolean changed = remap(customfield, "customfieldtypekey", getCustomfieldTypesMappings());
			changed |= remap(customfield, "customfieldsearcherkey", getCustomfieldSearchersMappings());
			if (changed) {
				customfield.store();
			}
		}
	}

	private boolean remap(final GenericValue _customfield, final String _field, final Map _mappings) {
		String newKey = (String) _mappings.get(_customfield.getString(_field));
		if (newKey == null) {
			return false;
		}
		log.warn("CustomField [" + _customfield.getString("name") + "] : " + _field + " [" + _customfield.getString(_field) + "] -> [" + newKey + "]");
		_customfield.setString(_field, newKey);
		return true;
	}
}
