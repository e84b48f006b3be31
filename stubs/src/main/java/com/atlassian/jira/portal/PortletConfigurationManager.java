// Stand-in for JIRA 4's PortletConfigurationManager: saves portlet configurations through the store (host component).
package com.atlassian.jira.portal;

import org.ofbiz.core.entity.GenericEntityException;

public class PortletConfigurationManager {

	private final PortletConfigurationStore portletConfigurationStore;

	public PortletConfigurationManager(final PortletConfigurationStore _portletConfigurationStore) {
		portletConfigurationStore = _portletConfigurationStore;
	}

	public void store(final PortletConfiguration _portletConfiguration) throws GenericEntityException {
		portletConfigurationStore.store(_portletConfiguration);
	}
}
