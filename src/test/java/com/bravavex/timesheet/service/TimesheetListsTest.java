/*
 * Checks the timesheet lists of DefaultTimesheetService after real console activity: bob's current
 * timesheet, the ids he owns, and which timesheets an approver gets before and after submission.
 * DEV is linked to the timesheet permission scheme and put on scheme 0, alice gets the Timesheet
 * Approver role, and work is logged first by the session user and then by bob, giving two
 * timesheets.
 */
package com.bravavex.timesheet.service;

import static org.junit.Assert.*;

import com.atlassian.core.ofbiz.CoreFactory;
import com.atlassian.jira.ComponentManager;
import com.bravavex.ConsoleTestSupport;
import com.bravavex.timesheet.Timesheet;
import com.bravavex.timesheet.scheme.TimesheetSchemeManager;
import com.opensymphony.user.UserManager;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import org.ofbiz.core.entity.GenericDelegator;
import org.ofbiz.core.entity.GenericValue;
import org.junit.Test;

public class TimesheetListsTest extends ConsoleTestSupport {

	@Test // owned timesheets by owner and period, timesheets to approve only for an approver of the worked project, the current timesheet
	public void timesheetLists() throws Exception {
		setUpTimesheets();
		// The project command prints the new project's id as its last word.
		String project = run("project DEV Dev").trim(), dev = project.substring(project.lastIndexOf(' ') + 1);
		GenericDelegator delegator = CoreFactory.getGenericDelegator();
		// Takes the fields of the first stored link whose sink is a PermissionScheme, so the new
		// row differs from it only in its source.
		Map link = new HashMap(((GenericValue) delegator.findByAnd("NodeAssociation", Map.of("sinkNodeEntity", "PermissionScheme")).get(0)).getAllFields());
		link.put("sourceNodeId", Long.valueOf(dev)); // DEV on the timesheet permission scheme, as an admin would set it
		delegator.create("NodeAssociation", link);
		// The 2026-03-02 work is logged before bob logs in, so it goes to the session user; bob's
		// work falls in the current week, which makes his timesheet the current one.
		run("request SelectTimesheetScheme.jspa?projectId=" + dev + "&schemeIds=0", "role DEV \"Timesheet Approver\" alice", "issue DEV First",
				"logwork DEV-1 2026-03-02 1h", "login bob", "logwork DEV-1 " + thisWeek(0) + " 2h");
		DefaultTimesheetService service = (DefaultTimesheetService) ComponentManager.getComponentInstanceOfType(DefaultTimesheetService.class);
		Timesheet current = service.getCurrentTimesheet(UserManager.getInstance().getUser("bob"),
				((TimesheetSchemeManager) ComponentManager.getComponentInstanceOfType(TimesheetSchemeManager.class)).getDefaultTimesheetConfig());
		Long bobs = current.getIssue().getId();
		// Bob's current timesheet is the second timesheet issue created.
		assertEquals("MYAATS-2", current.getIssue().getKey());
		assertEquals(Set.of(bobs), Set.copyOf(service.getOwnedTimesheetIds(current, true)));
		// With these flags and bob in session, the list is empty before submission.
		assertTrue(service.getTimesheetIdsToApprove(null, true, false).isEmpty());
		run("transition MYAATS-2 \"Submit Timesheet\"", "login alice");
		// For approver alice both timesheets come back with these flags, while passing bob's
		// timesheet or setting the last flag narrows the result to bob's alone.
		assertEquals(2, service.getTimesheetIdsToApprove(null, false, false).size());
		assertEquals(Set.of(bobs), Set.copyOf(service.getTimesheetIdsToApprove(current, false, false)));
		assertEquals(Set.of(bobs), Set.copyOf(service.getTimesheetIdsToApprove(null, false, true)));
	}
}
