package com.bravavex.jira.util;

import java.math.BigDecimal;

/**
 * Formats worked time for reports and timesheets.
 */
public class DateUtilsHelper
{
	/** Unit type: decimal hours, e.g. "2.5". */
	public static final String UNIT_HOURS = "2";
	/** Unit type: hours and minutes, e.g. "2h 30m". */
	public static final String UNIT_PRETTY = "3";

	/**
	 * @param _unitType UNIT_HOURS, otherwise hours and minutes
	 * @param _duration seconds
	 */
	public String getFormatedDuration(String _unitType, long _duration)
	{
		if (UNIT_HOURS.equals(_unitType))
		{
			return new BigDecimal(_duration).divide(new BigDecimal(3600), 2, BigDecimal.ROUND_HALF_UP).stripTrailingZeros().toPlainString();
		}
		final long hours = _duration / 3600;
		final long minutes = (_duration % 3600) / 60;
		if (hours == 0)
		{
			return minutes + "m";
		}
		return minutes == 0 ? hours + "h" : hours + "h " + minutes + "m";
	}
}
