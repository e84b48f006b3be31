/*
 * Checks, with the host booted, what the product info provider and BuildUtils report. It also
 * checks what the plug-in registers when enabled: the icon provider, notification type, mail
 * templates, the worklog view entity and the time tracking help action. Components are fetched by
 * type from ComponentManager.
 */
package com.bravavex.products;

import static org.junit.Assert.*;

import com.atlassian.core.ofbiz.CoreFactory;
import com.atlassian.jira.ComponentManager;
import com.atlassian.jira.config.properties.ApplicationProperties;
import com.atlassian.jira.mail.TemplateManager;
import com.atlassian.jira.notification.NotificationTypeManager;
import com.bravavex.ConsoleTestSupport;
import com.bravavex.jira.icon.ExtendedIconDirectory;
import com.bravavex.jira.notification.type.TimesheetApprover;
import com.bravavex.jira.web.action.admin.WorklogTypeIconProvider;
import com.bravavex.time.BuildUtils;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import org.ofbiz.core.entity.GenericValue;
import org.junit.Test;

public class ProductInfoTest extends ConsoleTestSupport {

	private static Object component(Class _type) {
		return ComponentManager.getComponentInstanceOfType(_type);
	}

	@Test // product name, key, plugin keys (core first), module keys; build version, date and information
	public void productAndBuildInformation() throws Exception {
		BravavexTimeProductInfoProvider provider = new BravavexTimeProductInfoProvider();
		assertEquals("Bravavex Time for JIRA", provider.getProductName());
		assertEquals("BravavexTime", provider.getProductKey());
		String time = "jira.plugin.bravavex.time";
		// The time plug-in key appears twice and the expected list keeps both in order; copying
		// into an ArrayList makes the comparison sensitive to order and duplicates.
		assertEquals(List.of("jira.plugin.bravavex.core", "jira.plugin.bravavex.core.gadget", time, time + ".gadget", time), new ArrayList<>(provider.getPluginKeys()));
		assertEquals(List.of(time, time + ".gadget", time), provider.getModuleKeys());
		// Formatted with the JVM's default time zone.
		assertEquals("2011-06-22 17:59:50", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(BuildUtils.getCurrentBuildDate()));
		assertTrue(BuildUtils.getBuildInformation().contains("Version: " + BuildUtils.getVersion() + ","));
	}

	@Test // at enable: worklog type icons, the Timesheet_Approver notification type, the mail templates and the entity model are registered
	public void providersRegisteredAtEnable() throws Exception {
		assertTrue(((ExtendedIconDirectory) component(ExtendedIconDirectory.class)).getIconsProvider("worklogType") instanceof WorklogTypeIconProvider);
		assertTrue(((NotificationTypeManager) component(NotificationTypeManager.class)).getNotificationType("Timesheet_Approver") instanceof TimesheetApprover);
		TemplateManager templates = (TemplateManager) component(TemplateManager.class);
		// Template ids are fixed: Timesheet Submitted is 10000 and Timesheet Validated is 10004.
		assertEquals(Long.valueOf(10000), templates.getTemplateIdByName("Timesheet Submitted"));
		assertEquals(Long.valueOf(10004), templates.getTemplateIdByName("Timesheet Validated"));
		// run returns every printed line, so the project line is kept to compare its id with the
		// worklog view below.
		String project = run("user admin Admin admin", "login admin", "project DEV Dev", "issue DEV First", "logwork DEV-1 2026-03-02 1h");
		List rows = CoreFactory.getGenericDelegator().findByAnd("ViewTimesheetWorklogs", Map.of("author", "admin"));
		assertEquals(1, rows.size());
		// The single admin row of the ViewTimesheetWorklogs view must carry the id printed after
		// project DEV, which checks that the view joins the worklog to its project.
		assertTrue(project.contains("project DEV " + ((GenericValue) rows.get(0)).getLong("projectId") + "\n"));
	}

	@Test // the help popup is served by ShowExtendedTimeTrackingHelp with the time tracking settings
	public void timeTrackingHelp() {
		((ApplicationProperties) component(ApplicationProperties.class)).setString("jira.timetracking.hours.per.day", "7");
		// The hours per day set just before must appear in the help output, next to a days per
		// week of 5 that this test does not set.
		String out = run("request ShowTimeTrackingHelp.jspa");
		assertTrue(out, out.startsWith("result: success\n") && out.contains("Hours per day: 7\nDays per week: 5"));
	}
}
