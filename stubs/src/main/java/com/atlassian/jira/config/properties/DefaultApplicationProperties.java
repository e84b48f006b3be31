// Stand-in for JIRA 4's ApplicationPropertiesImpl: an OFBizPropertySet on entity "jira.properties" id 1, as in JIRA.
package com.atlassian.jira.config.properties;

import com.opensymphony.module.propertyset.PropertySet;
import com.opensymphony.module.propertyset.PropertySetManager;

import java.util.HashMap;
import java.util.Map;

public class DefaultApplicationProperties implements ApplicationProperties {
	/** Defaults JIRA ships in jira-application.properties, for the keys read here. */
	private static final Map<String, String> DEFAULTS = Map.of("jira.timetracking.hours.per.day", "8",
			"jira.timetracking.days.per.week", "5", "jira.timetracking.format", "pretty");

	private PropertySet propertySet;

	protected PropertySet getPropertySet() {
		if (propertySet == null) {
			Map args = new HashMap();
			args.put("delegator.name", "default");
			args.put("entityName", "jira.properties");
			args.put("entityId", new Long(1));
			propertySet = PropertySetManager.getInstance("ofbiz", args);
		}
		return propertySet;
	}

	public boolean getOption(String _key) {
		return getPropertySet().exists(_key) && getPropertySet().getBoolean(_key);
	}

	public void setOption(String _key, boolean _value) {
		getPropertySet().setBoolean(_key, _value);
	}

	public String getString(String _key) {
		return getPropertySet().exists(_key) ? getPropertySet().getString(_key) : null;
	}

	public void setString(String _key, String _value) {
		if (_value != null)
			getPropertySet().setString(_key, _value);
		else if (getPropertySet().exists(_key))
			getPropertySet().remove(_key);
	}

	/**
	 * Only the three keys of DEFAULTS fall back here, and any other unset key gives null; JIRA
	 * falls back to every key of its shipped jira-application.properties.
	 */
	public String getDefaultBackedString(String _key) {
		String value = getString(_key);
		return value != null ? value : DEFAULTS.get(_key);
	}
}
