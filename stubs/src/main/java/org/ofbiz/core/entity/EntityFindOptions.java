// Stand-in for OfBiz's EntityFindOptions (only the distinct flag is honoured in memory).
package org.ofbiz.core.entity;

public class EntityFindOptions
{
	private boolean distinct;

	public void setDistinct(boolean _distinct)
	{
		distinct = _distinct;
	}

	public boolean getDistinct()
	{
		return distinct;
	}
}
