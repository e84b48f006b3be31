/*
 * Drives the timesheet workflow through console lines. It checks which actions each timesheet
 * state offers, how each transition moves the statuses of the worklogs it names, and how
 * DefaultTimesheetService filters worklogs by status. Each test logs bob's work on DEV-1, whose
 * project has scheme 0, and reads statuses back from the issue listings.
 */
package com.bravavex.timesheet;

import static org.junit.Assert.*;

import com.atlassian.jira.ComponentManager;
import com.atlassian.jira.issue.Issue;
import com.bravavex.ConsoleTestSupport;
import com.bravavex.timesheet.service.DefaultTimesheetService;
import org.junit.Test;

public class TimesheetWorkflowTest extends ConsoleTestSupport {

	/**
	 * Worklog ids start at 10000 and follow the order of the dates; the OPS project gets no
	 * scheme.
	 */
	private void setUp(String... _dates) {
		setUpTimesheets();
		run("project DEV \"Dev\"", "project OPS \"Ops\"", "request SelectTimesheetScheme.jspa?projectId=10001&schemeIds=0",
				"login bob", "issue DEV \"Work\"", "issue OPS \"Ops\"");
		for (String date : _dates)
			run("logwork DEV-1 " + date + " 1h");
	}

	private String one(String _line) {
		return run(_line).trim();
	}

	/**
	 * The i-th status belongs to worklog 10000 + i, looked up in the combined listing of DEV-1 and
	 * OPS-1.
	 */
	private void assertStatuses(String... _statuses) {
		String show = run("show DEV-1") + run("show OPS-1");
		for (int i = 0; i < _statuses.length; i++)
			assertTrue(show, show.matches("(?s).*worklog " + (10000 + i) + " [^\n]* status=" + _statuses[i] + " .*"));
	}

	/** Only the actions whose conditions pass are offered. */
	@Test
	public void actionsFollowConditions() {
		setUp("2026-11-02", "2026-11-03");
		assertEquals("Submit Timesheet", one("actions MYAATS-1"));
		assertEquals("Submit Worklogs", one("actions MYAATS-1 worklogStatus=Created"));
		run("transition MYAATS-1 \"Submit Worklogs\" worklogIds=10000");
		assertEquals("Reopen Timesheet", one("actions MYAATS-1"));
		// Once 10000 is submitted, the remaining Created worklog 10001 is offered no action.
		assertEquals("no action available", one("actions MYAATS-1 worklogStatus=Created"));
		assertEquals("Validate Worklogs\nRequest Review", one("actions MYAATS-1 \"worklogStatus=To validate\""));
		run("transition MYAATS-1 \"Request Review\" worklogIds=10000");
		assertEquals("Submit Reviewed Worklogs\nReopen Timesheet", one("actions MYAATS-1"));
	}

	/** Transitions move worklog statuses; the timesheet validates and reopens itself. */
	@Test
	public void transitionsMoveWorklogStatuses() {
		setUp("2026-11-02", "2026-11-03", "2026-11-04");
		run("transition MYAATS-1 \"Submit Worklogs\" worklogIds=10000");
		assertStatuses("To validate", "Created", "Created");
		// Review is requested for 10000 and 10001, but only 10000, which was To validate, changes;
		// 10001 stays Created.
		assertEquals("MYAATS-1: Timesheet needs review", one("transition MYAATS-1 \"Request Review\" worklogIds=10000,10001"));
		assertStatuses("To review", "Created", "Created");
		assertEquals("MYAATS-1: Timesheet Submitted", one("transition MYAATS-1 \"Submit Reviewed Worklogs\""));
		assertStatuses("To validate", "Created", "Created");
		// Likewise only 10000 is validated, and reopening leaves the statuses as they are.
		run("transition MYAATS-1 \"Validate Worklogs\" worklogIds=10000,10001", "transition MYAATS-1 \"Reopen Timesheet\"");
		assertStatuses("Validated", "Created", "Created");
		// Submitting the whole timesheet moves each remaining Created worklog to To validate.
		assertEquals("MYAATS-1: Timesheet Submitted", one("transition MYAATS-1 \"Submit Timesheet\""));
		assertStatuses("Validated", "To validate", "To validate");
		assertEquals("MYAATS-1: Timesheet Validated", one("transition MYAATS-1 \"Validate Worklogs\" worklogIds=10001,10002"));
		assertStatuses("Validated", "Validated", "Validated");
		// A new worklog in the same week reopens the validated timesheet and starts as Created.
		run("logwork DEV-1 2026-11-08 1h");
		assertTrue(run("show MYAATS-1").contains("status: Timesheet Initiated"));
		assertStatuses("Validated", "Validated", "Validated", "Created");
	}

	/** Status filters: unvalidated ignores validated and status-less worklogs; all-created takes status-less ones. */
	@Test
	public void statusFiltersOfService() throws Exception {
		setUp("2026-11-02");
		// The OPS worklog gets no status because its project has no scheme; the status check reads
		// it as null.
		run("transition MYAATS-1 \"Submit Timesheet\"", "transition MYAATS-1 \"Validate Worklogs\" worklogIds=10000", "logwork OPS-1 2026-11-03 1h");
		DefaultTimesheetService service = (DefaultTimesheetService) ComponentManager.getComponentInstanceOfType(DefaultTimesheetService.class);
		Issue timesheet = ComponentManager.getInstance().getIssueManager().getIssueObject("MYAATS-1");
		// Validated and status-less worklogs both count as validated here.
		assertFalse(service.hasUnvalidatedWorklog(timesheet));
		assertStatuses("Validated", "null");
		// The status-less worklog is moved to To validate, after which an unvalidated worklog
		// exists.
		service.setAllCreatedToValidate(timesheet);
		assertStatuses("Validated", "To validate");
		assertTrue(service.hasUnvalidatedWorklog(timesheet));
	}
}
