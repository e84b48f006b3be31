// Stand-in for atlassian-core's DateUtils constants.
package com.atlassian.core.util;

public class DateUtils
{
	public static final long HOUR_MILLIS = 60L * 60L * 1000L;
}
