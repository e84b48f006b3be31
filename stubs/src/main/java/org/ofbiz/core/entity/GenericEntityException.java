// Stand-in for OfBiz's GenericEntityException (checked failure of the in-memory entity engine).
package org.ofbiz.core.entity;

public class GenericEntityException extends Exception
{
	public GenericEntityException(String _message)
	{
		super(_message);
	}
}
