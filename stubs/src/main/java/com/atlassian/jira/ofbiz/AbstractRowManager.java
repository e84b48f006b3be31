// Stand-in helper (no JIRA counterpart): find / find-or-create / replace of rows on the in-memory entity engine, for the factories' stand-in scheme managers.
package com.atlassian.jira.ofbiz;

import com.atlassian.core.ofbiz.CoreFactory;
import com.atlassian.core.util.map.EasyMap;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.ofbiz.core.entity.GenericDelegator;
import org.ofbiz.core.entity.GenericEntityException;
import org.ofbiz.core.entity.GenericValue;

public abstract class AbstractRowManager {

	protected GenericDelegator delegator() {
		return CoreFactory.getGenericDelegator();
	}

	protected static Map fields(Object... _keyValues) {
		return EasyMap.build(_keyValues);
	}

	/** The first row matching the fields, null if none. */
	protected GenericValue findFirst(String _entity, Map _fields) throws GenericEntityException {
		List rows = delegator().findByAnd(_entity, _fields);
		return rows.isEmpty() ? null : (GenericValue) rows.get(0);
	}

	/** The row matching _key, created from _key and _others when there is none. */
	protected GenericValue getOrCreate(String _entity, Map _key, Map _others) throws GenericEntityException {
		GenericValue row = findFirst(_entity, _key);
		if (row == null) {
			Map all = new HashMap(_others);
			all.putAll(_key);
			row = delegator().create(_entity, all);
		}
		return row;
	}

	/** Replaces the rows matching _key by one row of _key and _others. */
	protected GenericValue replace(String _entity, Map _key, Map _others) throws GenericEntityException {
		delegator().removeByAnd(_entity, _key);
		Map all = new HashMap(_others);
		all.putAll(_key);
		return delegator().create(_entity, all);
	}
}
