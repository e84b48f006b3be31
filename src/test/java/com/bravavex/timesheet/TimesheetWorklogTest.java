/*
 * Checks how logged work is tied to timesheets. Each author and period gets one timesheet, created
 * by the first worklog in that period, with start, end and due dates from the scheme; projects
 * without a scheme get none. Editing a worklog's date relinks it, and a monthly scheme built
 * through the admin actions yields calendar-month periods.
 */
package com.bravavex.timesheet;

import static org.junit.Assert.*;

import com.bravavex.ConsoleTestSupport;
import org.junit.Test;

public class TimesheetWorklogTest extends ConsoleTestSupport {

	private String setUp() {
		setUpTimesheets();
		return run("project DEV \"Dev\"", "project OPS \"Ops\"", "request SelectTimesheetScheme.jspa?projectId=10001&schemeIds=0",
				"login bob", "issue DEV \"Work\"", "issue OPS \"Ops\"");
	}

	/** Logged work lands in the author's timesheet of its period; an edit relinks it. */
	@Test
	public void logworkLinksWorklogToTimesheetOfPeriod() {
		setUp();
		// Monday the 14th and Sunday the 20th fall in the same week, so both worklogs share
		// MYAATS-1.
		run("logwork DEV-1 2026-12-14 3h", "logwork DEV-1 2026-12-20 1h");
		String ts = run("show MYAATS-1");
		assertTrue(ts, ts.contains("MYAATS-1 \"Timesheet of Bob Worker (bob) from 2026-12-14 to 2026-12-20\"\n  status: Timesheet Initiated\n  type: Timesheet"));
		assertTrue(ts, ts.contains("duedate: 2026-12-20 23:59") && ts.contains("reporter: bob"));
		assertTrue(ts, ts.contains("Timesheet Start Date: 2026-12-14 00:00") && ts.contains("Timesheet End Date: 2026-12-20 23:59"));
		// Moving worklog 10000 to Monday the 21st creates MYAATS-2 for the next week and relinks
		// the worklog to it; 10001 stays on MYAATS-1.
		String dev = run("editwork 10000 2026-12-21 3h", "show DEV-1", "show MYAATS-2");
		assertTrue(dev, dev.contains("worklog 10000 bob 2026-12-21 00:00 3h status=Created timesheet=MYAATS-2"));
		assertTrue(dev, dev.contains("worklog 10001 bob 2026-12-20 00:00 1h status=Created timesheet=MYAATS-1"));
		assertTrue(dev, dev.contains("MYAATS-2 \"Timesheet of Bob Worker (bob) from 2026-12-21 to 2026-12-27\""));
	}

	/** No scheme: no timesheet; far dates, other authors and a monthly scheme get their own periods. */
	@Test
	public void periodsFollowSchemeAuthorAndDate() {
		setUp();
		String out = run("logwork OPS-1 2026-11-30 2h", "show OPS-1", "show MYAATS-1");
		// OPS has no scheme yet, so its worklog has no status and no timesheet, and no MYAATS-1 is
		// created.
		assertTrue(out, out.contains("2026-11-30 00:00 2h status=null timesheet=-"));
		assertTrue(out, out.contains("no issue MYAATS-1"));
		// Wednesday 2019-03-06 lies in the week from 2019-03-04 to 2019-03-10, and Wednesday
		// 2031-01-01 in the week that spans the year end. Alice's worklog in that same week gets
		// its own timesheet.
		out = run("logwork DEV-1 2019-03-06 1h", "logwork DEV-1 2031-01-01 1h", "login alice", "logwork DEV-1 2031-01-02 1h",
				"show DEV-1", "show MYAATS-1", "show MYAATS-2", "show MYAATS-3");
		assertTrue(out, out.contains("2019-03-06 00:00 1h status=Created timesheet=MYAATS-1")
				&& out.contains("Bob Worker (bob) from 2019-03-04 to 2019-03-10"));
		assertTrue(out, out.contains("2031-01-01 00:00 1h status=Created timesheet=MYAATS-2")
				&& out.contains("Bob Worker (bob) from 2030-12-30 to 2031-01-05"));
		assertTrue(out, out.contains("alice 2031-01-02 00:00 1h status=Created timesheet=MYAATS-3")
				&& out.contains("Alice Approver (alice) from 2030-12-30 to 2031-01-05"));
		// %2B decodes to +, so the period is +1M from a BOM start; the new scheme, id 10000, is
		// assigned to project 10002 with aggregation criteria RS,IS.
		out = run("login admin", "request AddTimesheetScheme.jspa?name=Monthly&description=m",
				"request EditTimesheetSchemeEntities.jspa?schemeId=10000&startDate=BOM&period=%2B1M&aggregationCriteria=RS,IS",
				"request SelectTimesheetScheme.jspa?projectId=10002&schemeIds=10000", "login bob", "logwork OPS-1 2026-11-01 1h",
				"show OPS-1", "show MYAATS-4");
		// A worklog on 1 November gets a timesheet spanning 1 to 30 November.
		assertTrue(out, out.contains("2026-11-01 00:00 1h status=Created timesheet=MYAATS-4")
				&& out.contains("from 2026-11-01 to 2026-11-30") && out.contains("Aggregation: RS,IS"));
	}
}
