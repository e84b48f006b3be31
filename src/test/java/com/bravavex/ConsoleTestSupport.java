package com.bravavex;

import com.atlassian.jira.launcher.Launcher;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.temporal.TemporalAdjusters;

import org.junit.Before;

/**
 * Boots the JIRA stand-in with the plug-in enabled, as the launcher does, and runs console lines.
 */
public abstract class ConsoleTestSupport {

	protected Launcher launcher;

	@Before
	public void bootHost() throws Exception {
		launcher = Launcher.boot();
	}

	/** Runs the lines in order and returns everything they printed. */
	protected String run(String... _lines) {
		StringBuilder out = new StringBuilder();
		for (String line : _lines) {
			out.append(launcher.run(line)).append('\n');
		}
		return out.toString();
	}

	/** An admin, a worker and an approver; timesheet management configured and activated. */
	protected void setUpTimesheets() {
		run("user admin \"Admin\" admin", "user bob \"Bob Worker\"", "user alice \"Alice Approver\"",
				"login admin",
				"request ViewTimesheetSchemes!ConfigureTimesheet.jspa",
				"request ViewTimesheetSchemes!ActivateTimesheet.jspa");
	}

	/** Monday of the current week, as yyyy-MM-dd, plus _days. */
	protected static String thisWeek(int _days) {
		return LocalDate.now().with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY)).plusDays(_days).toString();
	}
}
