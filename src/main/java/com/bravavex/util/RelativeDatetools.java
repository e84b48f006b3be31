package com.bravavex.util;

import java.util.Calendar;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Dates relative to a reference date, tokens applied left to right ("BOW", "+1W", "EOM-1M", "BOW+1D"):
 * BOD/BOW/BOM/BOY and EOD/EOW/EOM/EOY are the beginning (00:00:00.000) and end (23:59:59.999) of the
 * day, week (Monday to Sunday), month, year; +nU/-nU move n units (D, W, M, Y).
 * Moves only make a period with an inclusive end: "+nU" is the last millisecond of the n units from the
 * date ("BOW" then "+1W" ends on Sunday 23:59:59.999; "-nU" stays a beginning). After a B/E token moves
 * are plain ("BOW+1D" is Tuesday 00:00). An end stays an end ("EOM-1M"); 23:59:59.999 is taken as an end.
 */
public class RelativeDatetools
{
	private static final Pattern TOKEN = Pattern.compile("([BE])O([DWMY])|([+-])(\\d+)([DWMY])");

	/** A new Calendar (_date unchanged); IllegalArgumentException on an unknown token. */
	public static Calendar parseRelativeDate(String _relativeDate, Calendar _date)
	{
		final Calendar bound = (Calendar) _date.clone();
		// an end is handled as the bound that follows it
		boolean isEnd = bound.get(Calendar.HOUR_OF_DAY) == 23 && bound.get(Calendar.MINUTE) == 59
				&& bound.get(Calendar.SECOND) == 59 && bound.get(Calendar.MILLISECOND) == 999;
		if (isEnd)
			bound.add(Calendar.MILLISECOND, 1);
		final String expr = _relativeDate == null ? "" : _relativeDate.replaceAll("\\s", "").toUpperCase();
		final Matcher m = TOKEN.matcher(expr);
		boolean anchored = false;
		int pos = 0;
		while (pos < expr.length())
		{
			m.region(pos, expr.length());
			if (!m.lookingAt())
				throw new IllegalArgumentException("Unknown relative date [" + _relativeDate + "] at [" + expr.substring(pos) + "]");
			if (m.group(1) != null)
			{
				if (isEnd)
					bound.add(Calendar.MILLISECOND, -1);
				truncate(bound, m.group(2).charAt(0));
				anchored = true;
				isEnd = "E".equals(m.group(1));
				if (isEnd)
					add(bound, m.group(2).charAt(0), 1);
			}
			else
			{
				final boolean forward = "+".equals(m.group(3));
				add(bound, m.group(5).charAt(0), (forward ? 1 : -1) * Integer.parseInt(m.group(4)));
				isEnd = isEnd || (forward && !anchored);
			}
			pos = m.end();
		}
		if (isEnd)
			bound.add(Calendar.MILLISECOND, -1);
		return bound;
	}

	public static Calendar getBeginOfDay(Date _date)
	{
		final Calendar cal = Calendar.getInstance();
		cal.setTime(_date);
		truncate(cal, 'D');
		return cal;
	}

	private static void truncate(Calendar _cal, char _unit)
	{
		_cal.set(Calendar.HOUR_OF_DAY, 0);
		_cal.set(Calendar.MINUTE, 0);
		_cal.set(Calendar.SECOND, 0);
		_cal.set(Calendar.MILLISECOND, 0);
		if (_unit == 'W') // back to Monday (Calendar.SUNDAY = 1 ... SATURDAY = 7)
			_cal.add(Calendar.DAY_OF_MONTH, -((_cal.get(Calendar.DAY_OF_WEEK) + 5) % 7));
		else if (_unit == 'M')
			_cal.set(Calendar.DAY_OF_MONTH, 1);
		else if (_unit == 'Y')
			_cal.set(Calendar.DAY_OF_YEAR, 1);
	}

	private static void add(Calendar _cal, char _unit, int _amount)
	{
		switch (_unit)
		{
			case 'D': _cal.add(Calendar.DAY_OF_MONTH, _amount); break;
			case 'W': _cal.add(Calendar.DAY_OF_MONTH, 7 * _amount); break;
			case 'M': _cal.add(Calendar.MONTH, _amount); break;
			default: _cal.add(Calendar.YEAR, _amount);
		}
	}
}
