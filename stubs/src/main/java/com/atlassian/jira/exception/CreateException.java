// Stand-in for JIRA's CreateException (checked failure to create an entity).
package com.atlassian.jira.exception;

public class CreateException extends Exception
{
	public CreateException(String _message)
	{
		super(_message);
	}

	public CreateException(Throwable _cause)
	{
		super(_cause);
	}

	public CreateException(String _message, Throwable _cause)
	{
		super(_message, _cause);
	}
}
