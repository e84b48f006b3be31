/*
 * Comparators shared across the code; the one here orders java.util.Date values with the oldest
 * first.
 */
package com.bravavex.jira.util;

import java.util.Comparator;
import java.util.Date;

/**
 * Shared comparators.
 */
public class Comparators
{
	/** Oldest date first. */
	public static final Comparator AscendingDateComparator = new Comparator()
	{
		public int compare(Object _date1, Object _date2)
		{
			return ((Date) _date1).compareTo((Date) _date2);
		}
	};
}
