// Stand-in for OfBiz's EntityConditionList: conditions joined by AND or OR (nestable).
package org.ofbiz.core.entity;

import java.util.Iterator;
import java.util.List;

public class EntityConditionList extends EntityCondition
{
	private final List conditions;
	private final EntityOperator operator;

	public EntityConditionList(List _conditions, EntityOperator _operator)
	{
		if (_operator != EntityOperator.AND && _operator != EntityOperator.OR)
			throw new IllegalArgumentException("EntityConditionList joins with AND or OR, not " + _operator);
		conditions = _conditions;
		operator = _operator;
	}

	/** An empty list puts no restriction, as OfBiz then writes no where-clause. */
	public boolean entityMatches(GenericEntity _entity)
	{
		if (conditions == null || conditions.isEmpty())
			return true;
		boolean and = operator == EntityOperator.AND;
		for (Iterator it = conditions.iterator(); it.hasNext();)
		{
			if (((EntityCondition) it.next()).entityMatches(_entity) != and)
				return !and;
		}
		return and;
	}

	public String toString()
	{
		StringBuffer sb = new StringBuffer("(");
		for (Iterator it = conditions.iterator(); it.hasNext();)
			sb.append(it.next()).append(it.hasNext() ? " " + operator + " " : "");
		return sb.append(")").toString();
	}
}
