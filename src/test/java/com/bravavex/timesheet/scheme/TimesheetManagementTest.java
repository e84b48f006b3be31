/*
 * Drives the console through the admin actions that set up timesheet management (configure,
 * activate, refresh) and through the scheme list, checking their text output and their side
 * effects. Commands go through run from ConsoleTestSupport, and has checks that the expected
 * fragments appear in order. Configure must come before activate and refresh, and a second
 * configure or activate is expected to be refused. The timesheet issue MYAATS-1 is checked after
 * work is logged on a project that uses the default scheme. The activate test also taps the log of
 * DefaultTimesheetFactory to see a warning.
 */
package com.bravavex.timesheet.scheme;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.StringWriter;
import java.util.Map;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;
import org.apache.log4j.SimpleLayout;
import org.apache.log4j.WriterAppender;
import org.junit.Test;
import org.ofbiz.core.entity.GenericValue;

import com.atlassian.core.ofbiz.CoreFactory;
import com.atlassian.jira.ComponentManager;
import com.atlassian.jira.service.ServiceManager;
import com.bravavex.ConsoleTestSupport;
import com.bravavex.timesheet.factory.DefaultTimesheetFactory;

public class TimesheetManagementTest extends ConsoleTestSupport {

	/**
	 * Prefix for the scheme page's command requests; appending ConfigureTimesheet.jspa gives
	 * request ViewTimesheetSchemes!ConfigureTimesheet.jspa.
	 */
	private static final String VS = "request ViewTimesheetSchemes!";

	/**
	 * Each search starts where the previous part was found, not after it, so parts must occur in
	 * the given order but may overlap: with output "ab", the parts "ab" then "a" both pass. A
	 * missing part fails with the whole output in the message.
	 */
	private static void has(String _out, String... _parts) {
		int at = 0;
		for (String part : _parts) {
			at = _out.indexOf(part, at);
			assertTrue("missing in order: " + part + "\n" + _out, at >= 0);
		}
	}

	/**
	 * Creates project DEV, takes its id from the "project DEV <id>" output, puts DEV on scheme 0
	 * (shown as the default BOW/+1W config in configure) and adds issue DEV-1; returns the output
	 * of those last two commands.
	 */
	private String timesheetProject() {
		String p = run("project DEV \"Dev\"").replaceAll("(?s).*project DEV (\\d+).*", "$1");
		return run("request SelectTimesheetScheme.jspa?schemeIds=0&projectId=" + p, "issue DEV \"Work\"");
	}

	// Configure (admins only, once) creates role, default scheme, and the type, statuses, fields and workflow of timesheets.
	@Test
	public void configure() {
		// alice is not an admin, so her configure is redirected to login; admin's second configure
		// must be refused as already done.
		String out = run("user admin \"Admin\" admin", "user alice \"Alice\"", "login alice", VS + "ConfigureTimesheet.jspa",
				"login admin", VS + "ConfigureTimesheet.jspa", VS + "ConfigureTimesheet.jspa",
				"request ViewTimesheetSchemeEntities.jspa?schemeId=0");
		has(out, "redirect: /login.jsp?os_destination=/secure/ViewTimesheetSchemes!ConfigureTimesheet.jspa",
				"result: success\nTimesheet Schemes\nTimesheet management configured: true", "Default Timesheet Scheme",
				"error: Timesheet management is already configured.", "Start date: BOW", "Period: +1W", "Aggregation criteria: RS,PR,IS");
		timesheetProject();
		// The default config starts at BOW with period +1W, so work on Wednesday 2026-01-14 lands
		// in the timesheet running from 2026-01-12 to 2026-01-18.
		out = run("role DEV \"Timesheet Approver\" alice", VS + "ActivateTimesheet.jspa", "logwork DEV-1 2026-01-14 3h",
				"show MYAATS-1", "actions MYAATS-1");
		has(out, "alice is Timesheet Approver in DEV", "status: Timesheet Initiated", "type: Timesheet",
				"Timesheet Start Date: 2026-01-12", "Timesheet End Date: 2026-01-18", "Timesheet Aggregation: RS,PR,IS", "Submit Timesheet");
	}

	// Activate creates project MYAATS, only warns about the Timesheet Service without the workflows plug-in, and runs once.
	@Test
	public void activate() {
		// Captures what DefaultTimesheetFactory logs, so the missing-service warning can be
		// checked as text.
		StringWriter log = new StringWriter();
		WriterAppender appender = new WriterAppender(new SimpleLayout(), log);
		Logger.getLogger(DefaultTimesheetFactory.class).addAppender(appender);
		run("user admin \"Admin\" admin", "login admin", VS + "ConfigureTimesheet.jspa");
		String out = run(VS + "ActivateTimesheet.jspa", VS + "ActivateTimesheet.jspa",
				"request SelectTimesheetScheme!default.jspa?projectId=10000");
		// Removed before the asserts, so a failing assert does not leave the appender on the
		// shared logger.
		Logger.getLogger(DefaultTimesheetFactory.class).removeAppender(appender);
		has(out, "result: success", "activated: true", "error: Timesheet management is already activated.",
				"MYAATS Bravavex Timesheet Project");
		has(log.toString(), "WARN - TimesheetService not created");
		// Beyond the warning, no service named Timesheet Service may have been registered.
		assertNull(((ServiceManager) ComponentManager.getComponentInstanceOfType(ServiceManager.class)).getServiceWithName("Timesheet Service"));
	}

	// Refresh is unavailable until configured and activated, then links earlier worklogs to their owner's timesheet,
	// also once the timesheet project is renamed; without that project it reports an error.
	@Test
	public void refresh() throws Exception {
		// Refresh is tried before and after configure; both times it is unavailable, because
		// activation has not happened yet.
		String out = run("user admin \"Admin\" admin", "login admin", VS + "RefreshTimesheets.jspa", VS + "ConfigureTimesheet.jspa",
				VS + "RefreshTimesheets.jspa");
		has(out, "error: Timesheet management is unavailable", "result: success", "error: Timesheet management is unavailable");
		timesheetProject();
		// The 2026-01-14 work is logged before activation and the 2026-01-15 work after it, so at
		// first only the later one is linked to MYAATS-1.
		out = run("logwork DEV-1 2026-01-14 3h", VS + "ActivateTimesheet.jspa", "logwork DEV-1 2026-01-15 2h", "show DEV-1");
		Pattern linked = Pattern.compile("2026-01-14 [^\n]*timesheet=MYAATS-1");
		assertTrue(out, out.contains("2026-01-15 00:00 2h status=Created timesheet=MYAATS-1") && !linked.matcher(out).find());
		// Renames MYAATS directly in the store, so the refresh below must still find the project
		// by its key.
		GenericValue project = (GenericValue) CoreFactory.getGenericDelegator().findByAnd("Project", Map.of("key", "MYAATS")).get(0);
		project.set("name", "Renamed");
		project.store();
		out = run(VS + "RefreshTimesheets.jspa", "show DEV-1");
		// After the refresh, the earlier 2026-01-14 worklog is linked to MYAATS-1 as well.
		assertTrue(out, out.startsWith("result: success") && linked.matcher(out).find());
		// With the project row gone, refresh must fail with a not-found error that names the key.
		CoreFactory.getGenericDelegator().removeValue(project);
		out = run(VS + "RefreshTimesheets.jspa");
		assertTrue(out, out.startsWith("result: error\nerror: Timesheet project [MYAATS] not found"));
	}

	// The list shows each scheme with its projects (or none) and the management flags.
	@Test
	public void listSchemes() {
		// setUpTimesheets leaves management configured and activated, as the flags checked below
		// show.
		setUpTimesheets();
		timesheetProject();
		String out = run("request AddTimesheetScheme.jspa?name=Other&description=spare", "request ViewTimesheetSchemes.jspa");
		has(out, "configured: true", "activated: true", "] Default Timesheet Scheme - Default timesheet scheme", "Projects: DEV",
				"] Other - spare\n  Projects: No project");
	}
}
