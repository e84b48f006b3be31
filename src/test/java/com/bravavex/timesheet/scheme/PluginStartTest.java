package com.bravavex.timesheet.scheme;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.bravavex.ConsoleTestSupport;

public class PluginStartTest extends ConsoleTestSupport {

	// The booted plug-in renders the schemes page for an admin and sends a non-admin to the login page.
	@Test
	public void dispatchesSchemesPage() {
		String out = run("user admin \"Admin\" admin", "user bob \"Bob\"", "login admin", "request ViewTimesheetSchemes.jspa");
		assertTrue(out, out.contains("result: success\nTimesheet Schemes\nTimesheet management configured: false"));
		out = run("login bob", "request ViewTimesheetSchemes.jspa");
		assertTrue(out, out.contains("redirect: /login.jsp?os_destination=/secure/ViewTimesheetSchemes.jspa"));
	}
}
