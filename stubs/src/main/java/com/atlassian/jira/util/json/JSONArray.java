// Stand-in for JIRA's JSONArray: a thin wrapper over org.json.
package com.atlassian.jira.util.json;

public class JSONArray
{
	final org.json.JSONArray json = new org.json.JSONArray();

	public JSONArray put(Object _value)
	{
		json.put(JSONObject.toJson(_value));
		return this;
	}

	public String toString()
	{
		return json.toString();
	}
}
