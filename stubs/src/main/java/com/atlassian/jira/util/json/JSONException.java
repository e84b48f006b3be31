// Stand-in for JIRA's JSONException (checked, unlike org.json's).
package com.atlassian.jira.util.json;

public class JSONException extends Exception
{
	public JSONException(String _message)
	{
		super(_message);
	}

	public JSONException(Throwable _cause)
	{
		super(_cause);
	}
}
