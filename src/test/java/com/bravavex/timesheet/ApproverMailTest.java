/*
 * Checks that each Timesheet Approver of the timesheet project receives exactly one mail, with the
 * event's template, when a timesheet is submitted and again when reviewed worklogs are
 * resubmitted.
 */
package com.bravavex.timesheet;

import static org.junit.Assert.*;

import com.bravavex.ConsoleTestSupport;
import org.junit.Test;

public class ApproverMailTest extends ConsoleTestSupport {

	private static void assertMailed(String _out, String _event, String _template) {
		String tail = ": MYAATS-1 \"" + _event + "\" template com/bravavex/timesheet/templates/" + _template + "\n";
		// Splitting with limit -1 keeps trailing pieces, so the piece count minus one counts every
		// MAIL line.
		assertEquals(_out, 2, _out.split("MAIL to ", -1).length - 1);
		assertTrue(_out, _out.contains("MAIL to alice alice@example.com" + tail) && _out.contains("MAIL to carol carol@example.com" + tail));
	}

	/** Submitting and modifying mail each Timesheet Approver once, with the event's template. */
	@Test
	public void approversAreMailedOnSubmitAndModify() {
		setUpTimesheets();
		run("user carol \"Carol Approver\"", "project DEV \"Dev\"", "request SelectTimesheetScheme.jspa?projectId=10001&schemeIds=0",
				"role MYAATS \"Timesheet Approver\" alice", "role MYAATS \"Timesheet Approver\" carol",
				"login bob", "issue DEV \"Work\"", "logwork DEV-1 2026-11-02 1h");
		assertMailed(run("transition MYAATS-1 \"Submit Timesheet\""), "Timesheet Submitted", "timesheetsubmitted.vm");
		// Puts worklog 10000 under review so that Submit Reviewed Worklogs is offered; the output
		// of this line is not checked.
		run("transition MYAATS-1 \"Request Review\" worklogIds=10000");
		assertMailed(run("transition MYAATS-1 \"Submit Reviewed Worklogs\""), "Timesheet Modified", "timesheetmodified.vm");
	}
}
