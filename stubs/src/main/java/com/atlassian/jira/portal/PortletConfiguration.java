// Stand-in for JIRA 4's PortletConfiguration: one portlet on a portal page (PortletConfiguration row) and its arguments (property set).
package com.atlassian.jira.portal;

import com.opensymphony.module.propertyset.PropertySet;

import org.ofbiz.core.entity.GenericValue;

public class PortletConfiguration {

	private final GenericValue portletConfigurationGV;

	private final PropertySet properties;

	public PortletConfiguration(final GenericValue _portletConfigurationGV, final PropertySet _properties) {
		portletConfigurationGV = _portletConfigurationGV;
		properties = _properties;
	}

	public Long getId() {
		return portletConfigurationGV.getLong("id");
	}

	/** The portlet's arguments, stored as they are set. */
	public PropertySet getProperties() {
		return properties;
	}

	GenericValue getGenericValue() {
		return portletConfigurationGV;
	}
}
