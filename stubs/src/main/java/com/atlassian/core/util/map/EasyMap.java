// Stand-in for atlassian-core's EasyMap.
package com.atlassian.core.util.map;

import java.util.HashMap;
import java.util.Map;

public class EasyMap
{
	/**
	 * A new, modifiable map of the given key, value pairs.
	 */
	public static Map build(Object... _keysAndValues)
	{
		if (_keysAndValues.length % 2 != 0)
			throw new IllegalArgumentException("EasyMap.build takes key, value pairs");
		Map map = new HashMap();
		for (int i = 0; i < _keysAndValues.length; i += 2)
			map.put(_keysAndValues[i], _keysAndValues[i + 1]);
		return map;
	}
}
