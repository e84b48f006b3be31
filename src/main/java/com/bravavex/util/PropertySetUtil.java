package com.bravavex.util;

import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;
import org.ofbiz.core.entity.GenericEntityException;

import com.atlassian.core.ofbiz.CoreFactory;
import com.opensymphony.module.propertyset.PropertySet;
import com.opensymphony.module.propertyset.PropertySetManager;

/**
 * Property sets stored through the entity engine ("ofbiz" property sets), keyed by an entity
 * name and an entity id.
 */
public class PropertySetUtil
{
	private static final Logger log = Logger.getLogger(PropertySetUtil.class);

	/**
	 * Creates the property set of an entity. A null id takes the next id of the entity name's
	 * sequence; the id is stored in the set as the long property "id".
	 */
	public static PropertySet createPropertySet(final String _entityName, final Long _entityId) throws GenericEntityException
	{
		Long entityId = _entityId;
		if (entityId == null)
		{
			entityId = CoreFactory.getGenericDelegator().getNextSeqId(_entityName);
		}
		PropertySet propertySet = getPropertySet(_entityName, entityId);
		propertySet.setLong("id", entityId.longValue());
		if (log.isDebugEnabled())
			log.debug("Property set created for " + _entityName + " " + entityId);
		return propertySet;
	}

	/**
	 * The property set of an entity, on the default delegator.
	 */
	public static PropertySet getPropertySet(final String _entityName, final Long _entityId)
	{
		Map args = new HashMap();
		args.put("delegator.name", "default");
		args.put("entityName", _entityName);
		args.put("entityId", _entityId);
		return PropertySetManager.getInstance("ofbiz", args);
	}
}
