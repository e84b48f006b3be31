package com.bravavex.timesheet.report;

import static org.junit.Assert.*;

import com.atlassian.jira.plugin.report.workload.provider.WorkloadReportDefinitionProvider;
import com.bravavex.ConsoleTestSupport;
import com.bravavex.timesheet.report.provider.TimesheetReportDefinitionProvider;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;

public class TimesheetReportTest extends ConsoleTestSupport {

	@Test // report of an issue: worklogs of two authors grouped by resource, project, issue type with time per day and totals
	public void reportOfIssue() {
		run("user admin Admin admin", "user bob \"Bob Worker\"", "login admin", "project DEV Dev", "issue DEV First",
				"logwork DEV-1 2026-03-04 1h", "login bob", "logwork DEV-1 2026-03-02 2h", "logwork DEV-1 2026-03-04 3h");
		assertEquals("report RS,PR,IT of DEV-1\nTotal: 6 2026-03-02=2 2026-03-04=4\n"
				+ "  Admin: 1 2026-03-04=1\n    Dev: 1 2026-03-04=1\n      Task: 1 2026-03-04=1\n"
				+ "  Bob Worker: 5 2026-03-02=2 2026-03-04=3\n    Dev: 5 2026-03-02=2 2026-03-04=3\n      Task: 5 2026-03-02=2 2026-03-04=3\n",
				run("report DEV-1"));
	}

	@Test // the timesheet report definitions offered, in order; an unknown key has none
	public void reportDefinitions() {
		WorkloadReportDefinitionProvider provider = (WorkloadReportDefinitionProvider) TimesheetReportDefinitionProvider.getInstance();
		assertEquals(List.of("PR", "IS", "RS,IS", "RS,PR,IS", "RS,PR,IS,IT", "RS,PR,IT,WD"), new ArrayList<>(provider.getReportDefinitions().keySet()));
		assertNull(provider.getReportDefinition("XX"));
	}
}
