// Stand-in for JIRA 4's PortletConfigurationStore: portlet configurations on the entity engine (host component).
package com.atlassian.jira.portal;

import com.atlassian.core.ofbiz.CoreFactory;
import com.atlassian.core.util.map.EasyMap;
import com.opensymphony.module.propertyset.PropertySetManager;

import org.ofbiz.core.entity.GenericEntityException;
import org.ofbiz.core.entity.GenericValue;

public class PortletConfigurationStore {

	public static final String ENTITY = "PortletConfiguration";

	/** The configuration of the portlet of this id, null when there is none. */
	public PortletConfiguration getByPortletId(final Long _portletId) throws GenericEntityException {
		GenericValue gv = CoreFactory.getGenericDelegator().findByPrimaryKey(ENTITY, EasyMap.build("id", _portletId));
		if (gv == null) {
			return null;
		}
		return new PortletConfiguration(gv, PropertySetManager.getInstance("ofbiz",
				EasyMap.build("delegator.name", "default", "entityName", ENTITY, "entityId", _portletId)));
	}

	public void store(final PortletConfiguration _portletConfiguration) throws GenericEntityException {
		_portletConfiguration.getGenericValue().store();
	}
}
