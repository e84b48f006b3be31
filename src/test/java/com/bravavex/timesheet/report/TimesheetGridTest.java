/*
 * Builds bob's timesheet grid as JSON, both through the timesheet console command and directly
 * through TimesheetBuilder. It checks the headers, rows, status metadata, buttons and the
 * timesheet fields in extra. Dates are taken relative to the current week through thisWeek, so the
 * expectations follow the run date.
 */
package com.bravavex.timesheet.report;

import static org.junit.Assert.*;

import com.atlassian.jira.ComponentManager;
import com.bravavex.ConsoleTestSupport;
import com.opensymphony.user.User;
import java.time.LocalDate;
import java.util.Calendar;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import webwork.action.ServletActionContext;

public class TimesheetGridTest extends ConsoleTestSupport {

	/**
	 * Takes the last non-blank line of the output, where the project and logwork commands print
	 * the id that is read from them.
	 */
	private static String last(String _out) {
		return _out.substring(_out.trim().lastIndexOf('\n') + 1).trim();
	}

	@Test // bob's grid of this week: criteria headers, day columns, per-group durations and worklog ids by status, statuses, buttons, timesheet
	public void gridOfCurrentTimesheet() throws Exception {
		setUpTimesheets();
		// The project id is the third word of the project line, and admin creates the issue before
		// bob logs in.
		run("request SelectTimesheetScheme.jspa?projectId=" + last(run("project DEV Dev")).split(" ")[2] + "&schemeIds=0", "issue DEV First", "login bob");
		String w1 = last(run("logwork DEV-1 " + thisWeek(0) + " 2h")), w2 = last(run("logwork DEV-1 " + thisWeek(2) + " 3h"));
		run("transition MYAATS-1 \"Submit Worklogs\" worklogIds=" + w1);
		JSONObject grid = new JSONObject(run("timesheet")), extra = grid.getJSONObject("extra");
		List<String> names = new ArrayList<>();
		for (Object h : grid.getJSONArray("headers"))
			names.add(((JSONObject) h).getString("name"));
		// Day columns exist only for days with work, here the Monday and Wednesday logged, not the
		// whole week.
		assertEquals(List.of("report.workload.element.RS", "report.workload.element.PR", "report.workload.element.IS",
				"day" + LocalDate.parse(thisWeek(0)).getDayOfMonth(), "day" + LocalDate.parse(thisWeek(2)).getDayOfMonth(), "total", "Actions"), names);
		JSONArray rows = grid.getJSONArray("rows");
		// Row 0 starts with the owner, and row 2 holds the issue's cells.
		assertEquals(3, rows.length());
		assertTrue(rows.getJSONObject(0).getJSONArray("cells").getString(0).endsWith("Bob Worker"));
		// similar compares element by element: w1, submitted, sits under status index 1 and w2,
		// still Created, under index 0, and the total is 2h + 3h = 5h.
		assertTrue(new JSONArray("['','','First',{duration:'2h',statuses:[{idx:'1',worklogIds:[" + w1 + "]}]},"
				+ "{duration:'3h',statuses:[{idx:'0',worklogIds:[" + w2 + "]}]},'5h','']").similar(rows.getJSONObject(2).getJSONArray("cells")));
		JSONArray statuses = extra.getJSONArray("statuses");
		// Status index 1 is To validate, listed with its small icon and the Validate Worklogs
		// action, and Validated is index 3.
		assertEquals("Validated", statuses.getJSONObject(3).getString("name"));
		assertTrue(statuses.getJSONObject(1).getJSONObject("urls").getString("small").endsWith("/small/toValidate.png"));
		assertEquals("Validate Worklogs", statuses.getJSONObject(1).getJSONArray("actions").getJSONObject(0).getString("name"));
		// The second button must be one of the actions the console offers for MYAATS-1.
		assertTrue(run("actions MYAATS-1").contains(grid.getJSONArray("buttons").getJSONObject(1).getString("name")));
		String show = run("show MYAATS-1");
		assertTrue(show.contains("id: " + extra.getLong("issueId") + "\n") && show.contains("status: " + extra.getString("issueStatus") + "\n"));
		assertEquals("Timesheet of Bob Worker (bob) from " + thisWeek(0) + " to " + thisWeek(6), extra.getString("issueSummary"));
		assertFalse(extra.getString("atlToken").isEmpty());
	}

	@Test // a builder reused for another week shows the worklog actions of that week's timesheet, not of the first one
	public void reusedBuilderRecomputesStatusActions() throws Exception {
		setUpTimesheets();
		run("request SelectTimesheetScheme.jspa?projectId=" + last(run("project DEV Dev")).split(" ")[2] + "&schemeIds=0", "issue DEV First", "login bob");
		String w1 = last(run("logwork DEV-1 " + thisWeek(0) + " 2h"));
		// The worklog a week later creates MYAATS-2; only w1, in the current week, is submitted.
		run("logwork DEV-1 " + thisWeek(7) + " 1h", "transition MYAATS-1 \"Submit Worklogs\" worklogIds=" + w1);
		User bob = ComponentManager.getInstance().getJiraAuthenticationContext().getUser();
		Calendar nextWeek = Calendar.getInstance();
		nextWeek.add(Calendar.DAY_OF_MONTH, 7);
		// The same builder is used for both builds, and only the date changes between them.
		TimesheetBuilder builder = new TimesheetBuilder().setOwner(bob).setRemoteUser(bob).setRequest(ServletActionContext.getRequest())
				.setDate(Calendar.getInstance());
		// This week's timesheet holds a To validate worklog, so status 1 carries actions.
		assertTrue(new JSONObject(builder.buildTimesheet().asJSON()).getJSONObject("extra").getJSONArray("statuses").getJSONObject(1).has("actions"));
		JSONObject extra = new JSONObject(builder.setDate(nextWeek).buildTimesheet().asJSON()).getJSONObject("extra");
		// thisWeek(13) is next week's Sunday, which confirms that the second build picked the next
		// timesheet.
		assertTrue(extra.getString("issueSummary").endsWith(thisWeek(13)));
		// Next week's worklog is still Created, so status 1 must carry no actions left over from
		// the first build.
		assertFalse(extra.getJSONArray("statuses").getJSONObject(1).has("actions"));
	}
}
