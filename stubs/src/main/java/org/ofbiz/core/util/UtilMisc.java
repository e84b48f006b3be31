// Stand-in for OfBiz's UtilMisc map and list builders (fixed arities, as the OfBiz jars' callers link them).
package org.ofbiz.core.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Builds a new mutable HashMap or ArrayList from a fixed number of arguments, each larger toMap
 * arity delegating to the next smaller one.
 */
public class UtilMisc
{
	public static Map toMap(String _k1, Object _v1)
	{
		Map map = new HashMap();
		map.put(_k1, _v1);
		return map;
	}

	public static Map toMap(String _k1, Object _v1, String _k2, Object _v2)
	{
		Map map = toMap(_k1, _v1);
		map.put(_k2, _v2);
		return map;
	}

	public static Map toMap(String _k1, Object _v1, String _k2, Object _v2, String _k3, Object _v3)
	{
		Map map = toMap(_k1, _v1, _k2, _v2);
		map.put(_k3, _v3);
		return map;
	}

	public static Map toMap(String _k1, Object _v1, String _k2, Object _v2, String _k3, Object _v3, String _k4, Object _v4)
	{
		Map map = toMap(_k1, _v1, _k2, _v2, _k3, _v3);
		map.put(_k4, _v4);
		return map;
	}

	public static Map toMap(String _k1, Object _v1, String _k2, Object _v2, String _k3, Object _v3, String _k4, Object _v4,
		String _k5, Object _v5)
	{
		Map map = toMap(_k1, _v1, _k2, _v2, _k3, _v3, _k4, _v4);
		map.put(_k5, _v5);
		return map;
	}

	public static List toList(Object _o1)
	{
		return new ArrayList(Arrays.asList(new Object[] { _o1 }));
	}

	public static List toList(Object _o1, Object _o2)
	{
		return new ArrayList(Arrays.asList(new Object[] { _o1, _o2 }));
	}
}
