// Stand-in for JIRA's JSONObject: a thin wrapper over org.json.
package com.atlassian.jira.util.json;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

public class JSONObject
{
	final org.json.JSONObject json = new org.json.JSONObject();

	/**
	 * Puts a value: JSONObject/JSONArray, collections (as arrays), maps (as objects), strings,
	 * numbers, booleans; a null value removes the key.
	 */
	public JSONObject put(String _key, Object _value) throws JSONException
	{
		try
		{
			json.put(_key, toJson(_value));
			return this;
		}
		catch (RuntimeException e)
		{
			throw new JSONException(e);
		}
	}

	public String toString()
	{
		return json.toString();
	}

	static Object toJson(Object _value)
	{
		if (_value instanceof JSONObject)
			return ((JSONObject) _value).json;
		if (_value instanceof JSONArray)
			return ((JSONArray) _value).json;
		if (_value instanceof Collection)
		{
			org.json.JSONArray array = new org.json.JSONArray();
			for (Iterator it = ((Collection) _value).iterator(); it.hasNext();)
				array.put(toJson(it.next()));
			return array;
		}
		if (_value instanceof Map)
		{
			org.json.JSONObject object = new org.json.JSONObject();
			for (Iterator it = ((Map) _value).entrySet().iterator(); it.hasNext();)
			{
				Map.Entry entry = (Map.Entry) it.next();
				object.put(String.valueOf(entry.getKey()), toJson(entry.getValue()));
			}
			return object;
		}
		return _value;
	}
}
