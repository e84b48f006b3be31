// Stand-in for OfBiz's EntityCondition: a where-clause evaluated on in-memory rows.
package org.ofbiz.core.entity;

public abstract class EntityCondition
{
	/**
	 * True when the row passes this condition (SQL semantics: a null field fails any comparison
	 * except EQUALS null / NOT_EQUAL null).
	 */
	public abstract boolean entityMatches(GenericEntity _entity);
}
