// Stand-in for OfBiz's EntityExpr: "field operator value", evaluated on in-memory rows.
package org.ofbiz.core.entity;

public class EntityExpr extends EntityCondition
{
	private final String lhs;
	private final EntityOperator operator;
	private final Object rhs;

	public EntityExpr(String _lhs, EntityOperator _operator, Object _rhs)
	{
		lhs = _lhs;
		operator = _operator;
		rhs = _rhs;
	}

	public boolean entityMatches(GenericEntity _entity)
	{
		return operator.matches(_entity.get(lhs), rhs);
	}

	public String toString()
	{
		return lhs + " " + operator + " " + rhs;
	}
}
