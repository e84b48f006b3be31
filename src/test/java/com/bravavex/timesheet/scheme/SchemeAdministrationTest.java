package com.bravavex.timesheet.scheme;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

import com.bravavex.ConsoleTestSupport;

public class SchemeAdministrationTest extends ConsoleTestSupport {

	private static final String LIST = "request ViewTimesheetSchemes.jspa";

	private String id;

	private static void has(String _out, String... _parts) {
		int at = 0;
		for (String part : _parts) {
			at = _out.indexOf(part, at);
			assertTrue("missing in order: " + part + "\n" + _out, at >= 0);
		}
	}

	private static String config(String _id, String _start, String _period, String _criteria) {
		return "request EditTimesheetSchemeEntities.jspa?schemeId=" + _id + "&startDate=" + _start + "&period=%2B" + _period
				+ "&aggregationCriteria=" + _criteria;
	}

	private static String view(String _id) {
		return "request ViewTimesheetSchemeEntities.jspa?schemeId=" + _id;
	}

	@Before
	public void addMonthly() {
		setUpTimesheets();
		String out = run("request AddTimesheetScheme.jspa?name=Monthly&description=per+month");
		id = out.replaceAll("(?s).*redirect: EditTimesheetSchemeEntities!default\\.jspa\\?schemeId=(\\d+).*", "$1");
		assertTrue(out, id.matches("\\d+"));
	}

	// Add lists the new scheme (redirect checked in setup); an empty name is a field error and adds nothing.
	@Test
	public void add() {
		String out = run("request AddTimesheetScheme.jspa?name=&description=x", LIST);
		has(out, "result: input\nfield error: name:", "[" + id + "] Monthly - per month");
		assertFalse(out, out.contains(" - x"));
	}

	// Edit renames the scheme and changes its description.
	@Test
	public void edit() {
		has(run("request EditTimesheetScheme.jspa?schemeId=" + id + "&name=Month&description=monthly", LIST),
				"redirect: ViewTimesheetSchemes.jspa", "[" + id + "] Month - monthly");
	}

	// Copy makes "Copy of <name>" with its own copy of the timesheet config.
	@Test
	public void copy() {
		String out = run(config(id, "BOM", "1M", "RS,IS"), "request CopyTimesheetScheme.jspa?schemeId=" + id, LIST);
		String copy = out.replaceAll("(?s).*\\[(\\d+)\\] Copy of Monthly - per month.*", "$1");
		has(run(view(copy)), "Copy of Monthly", "Start date: BOM", "Period: +1M", "Aggregation criteria: RS,IS");
		has(run(config(copy, "BOW", "2W", "PR"), view(id)), "Period: +2W", "Monthly", "Start date: BOM", "Period: +1M",
				"Aggregation criteria: RS,IS");
	}

	// Delete removes the scheme.
	@Test
	public void delete() {
		String out = run("request DeleteTimesheetScheme.jspa?schemeId=" + id + "&confirmed=true", LIST, view(id));
		has(out, "redirect: ViewTimesheetSchemes.jspa", "error: The scheme does not exist.");
		assertFalse(out, out.contains("Monthly"));
	}

	// Select replaces a project's scheme; its worklogs then get timesheets of that scheme's config (a month).
	@Test
	public void select() {
		String p = run("project DEV \"Dev\"").replaceAll("(?s).*project DEV (\\d+).*", "$1");
		String out = run(config(id, "BOM", "1M", "RS,IS"), "request SelectTimesheetScheme.jspa?schemeIds=0&projectId=" + p,
				"request SelectTimesheetScheme.jspa?schemeIds=" + id + "&projectId=" + p, LIST, "issue DEV \"Work\"",
				"logwork DEV-1 2026-01-14 3h", "show MYAATS-1");
		has(out, "Default Timesheet Scheme", "Projects: No project", "Monthly - per month\n  Projects: DEV",
				"from 2026-01-01 to 2026-01-31", "Start Date: 2026-01-01", "End Date: 2026-01-31", "Aggregation: RS,IS");
	}

	// Edit entities stores start/period/criteria shown by the view; empty or unknown values are field errors.
	@Test
	public void editAndViewEntities() {
		String out = run(config(id, "BOM", "1M", "RS,IS"), config(id, "", "2W", "XX"), view(id));
		has(out, "result: input\n", "field error: aggregationCriteria:", "field error: startDate:",
				"RS,PR,IS - Resource / Project / Issue", "result: success", "Start date: BOM", "Period: +1M",
				"Aggregation criteria: RS,IS");
	}

	// Non-admins are sent to the login page by add, edit, delete, select and edit entities, and change nothing.
	@Test
	public void nonAdminsRedirected() {
		String out = run("login bob", "request AddTimesheetScheme.jspa?name=X",
				"request EditTimesheetScheme.jspa?schemeId=" + id + "&name=Y",
				"request DeleteTimesheetScheme.jspa?schemeId=" + id + "&confirmed=true",
				"request SelectTimesheetScheme.jspa?projectId=10000&schemeIds=" + id, config(id, "BOM", "1M", "RS,IS"),
				"login admin", LIST, view(id));
		has(out, "login.jsp?os_destination=/secure/AddTimesheetScheme.jspa", "login.jsp?os_destination=/secure/EditTimesheetScheme.jspa",
				"login.jsp?os_destination=/secure/DeleteTimesheetScheme.jspa", "login.jsp?os_destination=/secure/SelectTimesheetScheme.jspa",
				"login.jsp?os_destination=/secure/EditTimesheetSchemeEntities.jspa", "No project\n- [" + id + "] Monthly - per month\n  Projects: No project",
				"Start date: \n");
		assertFalse(out, out.contains("] X"));
	}
}
