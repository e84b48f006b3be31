// Stand-in for OfBiz's EntityCondition: a where-clause evaluated on in-memory rows.
package org.ofbiz.core.entity;

public abstract class EntityCondition
{
	public abstract boolean entityMatches(GenericEntity _entity);
}
