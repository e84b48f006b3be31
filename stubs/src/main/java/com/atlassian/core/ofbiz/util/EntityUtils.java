// Stand-in for atlassian-core's EntityUtils.
package com.atlassian.core.ofbiz.util;

import java.util.HashMap;
import java.util.Map;

import org.ofbiz.core.entity.GenericEntityException;
import org.ofbiz.core.entity.GenericValue;

import com.atlassian.core.ofbiz.CoreFactory;

public class EntityUtils
{
	/**
	 * Creates a row of the entity with the given fields and a new id from the entity's sequence.
	 */
	public static GenericValue createValue(String _entityName, Map _fields) throws GenericEntityException
	{
		Map fields = new HashMap(_fields);
		fields.put("id", CoreFactory.getGenericDelegator().getNextSeqId(_entityName));
		return CoreFactory.getGenericDelegator().makeValue(_entityName, fields).create();
	}
}
