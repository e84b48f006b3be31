// Stand-in for OfBiz's EntityUtil list helpers.
package org.ofbiz.core.entity;

import java.util.List;

/**
 * Returns a list's only value, null when empty.
 */
public class EntityUtil
{
	public static GenericValue getOnly(List _values)
	{
		if (_values == null || _values.isEmpty())
			return null;
		if (_values.size() > 1)
			throw new IllegalArgumentException("Passed List had more than one value: " + _values.size());
		return (GenericValue) _values.get(0);
	}
}
