// Stand-in for OfBiz's EntityOperator: comparison and join operators, evaluated in memory.
package org.ofbiz.core.entity;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;

public class EntityOperator
{
	public static final EntityOperator EQUALS = new EntityOperator("=");
	public static final EntityOperator NOT_EQUAL = new EntityOperator("<>");
	public static final EntityOperator LESS_THAN_EQUAL_TO = new EntityOperator("<=");
	public static final EntityOperator GREATER_THAN_EQUAL_TO = new EntityOperator(">=");
	public static final EntityOperator IN = new EntityOperator("IN");
	public static final EntityOperator AND = new EntityOperator("AND");
	public static final EntityOperator OR = new EntityOperator("OR");

	private final String code;

	private EntityOperator(String _code)
	{
		code = _code;
	}

	public String toString()
	{
		return code;
	}

	/** SQL semantics: EQUALS/NOT_EQUAL null test for (non-)null; otherwise a null on either side never matches. */
	boolean matches(Object _lhs, Object _rhs)
	{
		if (this == EQUALS)
			return _rhs == null ? _lhs == null : _lhs != null && equal(_lhs, _rhs);
		if (this == NOT_EQUAL)
			return _rhs == null ? _lhs != null : _lhs != null && !equal(_lhs, _rhs);
		if (_lhs == null || _rhs == null)
			return false;
		if (this == IN)
		{
			Collection values = _rhs instanceof Object[] ? Arrays.asList((Object[]) _rhs) : (Collection) _rhs;
			for (Iterator it = values.iterator(); it.hasNext();)
				if (equal(_lhs, it.next()))
					return true;
			return false;
		}
		if (this == LESS_THAN_EQUAL_TO)
			return compare(_lhs, _rhs) <= 0;
		if (this == GREATER_THAN_EQUAL_TO)
			return compare(_lhs, _rhs) >= 0;
		throw new IllegalArgumentException("Operator " + code + " does not compare field values");
	}

	/** Numbers by value (Integer 5 == Long 5), dates by instant (Timestamp vs Date), otherwise equals or same text. */
	static boolean equal(Object _a, Object _b)
	{
		if (_a == null || _b == null)
			return _a == _b;
		if ((_a instanceof Number && _b instanceof Number) || (_a instanceof Date && _b instanceof Date))
			return compare(_a, _b) == 0;
		return _a.equals(_b) || (_a.getClass() != _b.getClass() && _a.toString().equals(_b.toString()));
	}

	/** Numbers and dates by value whatever their class, mixed number/text by number when the text is numeric, else by text. */
	static int compare(Object _a, Object _b)
	{
		if (_a instanceof Number && _b instanceof Number)
		{
			if (isIntegral(_a) && isIntegral(_b))
				return Long.compare(((Number) _a).longValue(), ((Number) _b).longValue());
			return Double.compare(((Number) _a).doubleValue(), ((Number) _b).doubleValue());
		}
		if (_a instanceof Date && _b instanceof Date)
			return Long.compare(((Date) _a).getTime(), ((Date) _b).getTime());
		if (_a instanceof Comparable && _a.getClass() == _b.getClass())
			return ((Comparable) _a).compareTo(_b);
		if (_a instanceof Number || _b instanceof Number)
		{
			try
			{
				return Double.compare(Double.parseDouble(_a.toString()), Double.parseDouble(_b.toString()));
			}
			catch (NumberFormatException e)
			{
				// not numeric text: compared as text below
			}
		}
		return _a.toString().compareTo(_b.toString());
	}

	private static boolean isIntegral(Object _n)
	{
		return !(_n instanceof Double || _n instanceof Float || _n instanceof BigDecimal);
	}
}
