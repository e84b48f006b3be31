// Stand-in for JIRA 4's ObjectConfigurationException: an object configuration (e.g. a portlet's properties) cannot be read.
package com.atlassian.configurable;

public class ObjectConfigurationException extends Exception
{
	public ObjectConfigurationException(String _message)
	{
		super(_message);
	}
}
