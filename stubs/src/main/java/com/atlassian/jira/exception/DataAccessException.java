// Stand-in for JIRA's DataAccessException (unchecked failure to read or write stored data).
package com.atlassian.jira.exception;

public class DataAccessException extends RuntimeException
{
	public DataAccessException(String _message)
	{
		super(_message);
	}

	public DataAccessException(Throwable _cause)
	{
		super(_cause);
	}

	public DataAccessException(String _message, Throwable _cause)
	{
		super(_message, _cause);
	}
}
