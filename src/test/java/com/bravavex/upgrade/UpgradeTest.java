/*
 * Tests the plug-in's upgrade and migrate console commands against stored state. The last build
 * run is kept in an application property; upgrade runs each later task in order, prints one line
 * per task and stores the new build, so setting the property back to 2 replays tasks 3 to 5. Each
 * test plants the old data a task converts (portlet sort flags, an update delay, missing worker
 * links) and checks what the task leaves behind.
 */
package com.bravavex.upgrade;

import static org.junit.Assert.*;

import com.atlassian.core.ofbiz.CoreFactory;
import com.atlassian.jira.ComponentManager;
import com.atlassian.jira.config.properties.ApplicationProperties;
import com.bravavex.ConsoleTestSupport;
import com.opensymphony.module.propertyset.PropertySet;
import com.opensymphony.module.propertyset.PropertySetManager;
import java.util.Map;
import org.junit.Test;

public class UpgradeTest extends ConsoleTestSupport {

	/**
	 * KEY holds the last build run; each task prints a line that starts with UPGRADE followed by
	 * its build number.
	 */
	private static final String KEY = "jira.plugin.version.bravavex.time", UPGRADE = "jira.plugin.bravavex.time upgrade build ";

	private static ApplicationProperties properties() {
		return (ApplicationProperties) ComponentManager.getComponentInstanceOfType(ApplicationProperties.class);
	}

	/**
	 * The property set of one PortletConfiguration row, read and written through the ofbiz store
	 * of the default delegator.
	 */
	private static PropertySet portlet(long _id) {
		return PropertySetManager.getInstance("ofbiz", Map.of("delegator.name", "default", "entityName", "PortletConfiguration", "entityId", _id));
	}

	@Test // at enable tasks 1-5 ran and build 5 is stored: upgrade again does nothing
	public void upgradedAtEnable() {
		assertEquals("5", properties().getString(KEY));
		// With no task left to run, upgrade prints nothing.
		assertEquals("", run("upgrade").trim());
	}

	@Test // from stored build 2, tasks 3-5 run in order: fast-worklog sort flag inverted, closure settings from old delays, timesheets reconfigured
	public void laterTasksRunInOrder() throws Exception {
		setUpTimesheets();
		String[] sorts = { "yes", "no" };
		// Two fast-worklog portlets, id 1 with reversedSort yes and id 2 with no, so the inverted
		// flag can be told apart per portlet.
		for (long id = 1; id <= 2; id++) {
			CoreFactory.getGenericDelegator().create("PortletConfiguration", Map.of("id", id, "portletId", "jira.plugin.bravavex.time:fast-worklog"));
			portlet(id).setString("reversedSort", sorts[(int) id - 1]);
		}
		properties().setString("Worklog.Update.Delay.In.Days", "3");
		// Storing build 2 makes the next upgrade run tasks 3, 4 and 5; the regex requires exactly
		// those three lines in that order and nothing else.
		properties().setString(KEY, "2");
		String out = run("upgrade");
		assertTrue(out, out.matches("(?s)" + UPGRADE + "3: [^\n]*\n" + UPGRADE + "4: [^\n]*\n" + UPGRADE + "5: [^\n]*\n"));
		assertEquals("5", properties().getString(KEY));
		// yes becomes ascendingSort false, no becomes true, and the old key is removed.
		assertEquals("false", portlet(1).getString("ascendingSort"));
		assertEquals("true", portlet(2).getString("ascendingSort"));
		assertFalse(portlet(1).exists("reversedSort"));
		// From the 3-day delay, update closure ends up off and create closure on, with end date
		// EOM-1M.
		assertFalse(properties().getOption("Worklog.Update.Closure.State"));
		assertTrue(properties().getOption("Worklog.Create.Closure.State"));
		assertEquals("EOM-1M", properties().getString("Worklog.Create.Closure.End.Date"));
		// The timesheet task leaves management configured and activated.
		assertTrue(run("request ViewTimesheetSchemes.jspa").contains("configured: true\nTimesheet management activated: true"));
	}

	@Test // migrate runs BravavexTimeMigrateTask_001: worker relations of every issue checked as the session user
	public void migrate() throws Exception {
		run("user admin Admin admin", "login admin", "project DEV Dev", "issue DEV First", "logwork DEV-1 2026-03-02 1h");
		// Drops every WorkIssue link, so only migrate can bring back admin's link.
		CoreFactory.getGenericDelegator().removeByAnd("UserAssociation", Map.of("associationType", "WorkIssue"));
		assertEquals("jira.plugin.bravavex.time migrate: Migrates/Upgrades relation between User (Worker)and Issues", run("migrate").trim());
		// Exactly one link returns for admin, who logged work on DEV-1.
		assertEquals(1, CoreFactory.getGenericDelegator().findByAnd("UserAssociation", Map.of("sourceName", "admin", "associationType", "WorkIssue")).size());
	}
}
