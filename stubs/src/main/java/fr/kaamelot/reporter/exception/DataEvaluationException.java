// Stand-in for the reporter library's DataEvaluationException: a datum could not be evaluated by a group node.
package fr.kaamelot.reporter.exception;

public class DataEvaluationException extends Exception
{
	public DataEvaluationException(Throwable _cause)
	{
		super(_cause);
	}
}
