// Stand-in for atlassian-core's CoreFactory: hands out the in-memory "default" delegator.
package com.atlassian.core.ofbiz;

import org.ofbiz.core.entity.GenericDelegator;

public class CoreFactory
{
	public static GenericDelegator getGenericDelegator()
	{
		return GenericDelegator.getGenericDelegator("default");
	}

	/**
	 * Stand-in extra: drops all stored data (the entity models stay registered).
	 */
	public static void reset()
	{
		getGenericDelegator().reset();
	}
}
