/*
 * Exercises RelativeDatetools.parseRelativeDate on fixed dates, parsed and printed in the default
 * time zone to the millisecond.
 */
package com.bravavex.timesheet;

import static org.junit.Assert.*;

import com.bravavex.util.RelativeDatetools;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import org.junit.Test;

public class RelativeDatetoolsTest {

	private static final SimpleDateFormat FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");

	private static String at(String _expr, String _date) throws Exception {
		Calendar date = Calendar.getInstance();
		date.setTime(FORMAT.parse(_date));
		return FORMAT.format(RelativeDatetools.parseRelativeDate(_expr, date).getTime());
	}

	/** Bounds, inclusive period ends and moves in the forms the settings use. */
	@Test
	public void boundsAndMoves() throws Exception {
		assertEquals("2026-12-14 00:00:00.000", at("BOW", "2026-12-20 18:30:00.000"));
		assertEquals("2026-12-14 00:00:00.000", at("BOW", "2026-12-14 00:00:00.000"));
		assertEquals("2026-12-01 00:00:00.000", at("BOM", "2026-12-16 09:00:00.000"));
		// Unanchored, +1W from Monday 00:00 adds 7 days to reach the 21st, then steps back 1 ms to
		// end on Sunday.
		assertEquals("2026-12-20 23:59:59.999", at("+1W", "2026-12-14 00:00:00.000"));
		assertEquals("2026-12-31 23:59:59.999", at("+1M", "2026-12-01 00:00:00.000"));
		assertEquals("2026-02-28 23:59:59.999", at("+1M", "2026-02-01 00:00:00.000"));
		assertEquals("2026-11-01 00:00:00.000", at("-1M", "2026-12-01 00:00:00.000"));
		assertEquals("2026-12-05 23:59:59.999", at("+5D", "2026-12-01 00:00:00.000"));
		// EOM truncates 31 March to 1 March and, being an end, moves to 1 April; -1M gives 1
		// March, and the final -1 ms gives 28 February 23:59:59.999.
		assertEquals("2026-02-28 23:59:59.999", at("EOM-1M", "2026-03-31 10:00:00.000"));
		assertEquals("2026-12-15 00:00:00.000", at("BOW+1D", "2026-12-16 09:00:00.000"));
		try {
			at("BOX", "2026-12-16 09:00:00.000");
			fail();
		} catch (IllegalArgumentException expected) {
		}
	}

	/** A period ends 1 ms before the next begins: a boundary instant belongs to one period only. */
	@Test
	public void periodsDoNotOverlap() throws Exception {
		// The input is an end, so it is bumped to the 21st, then stepped back before BOW truncates
		// it to Monday the 14th; +1W then ends on Sunday the 20th.
		String end = at("+1W", at("BOW", "2026-12-20 23:59:59.999"));
		assertEquals("2026-12-20 23:59:59.999", end);
		assertEquals("2026-12-21 00:00:00.000", at("BOW", "2026-12-21 00:00:00.000"));
		// From that end, +1W bumps to the 21st, adds 7 days to reach the 28th and ends 1 ms
		// earlier on the 27th.
		assertEquals("2026-12-27 23:59:59.999", at("+1W", end));
	}
}
