/*
 * Contract for timesheet management: two flags for activation and configuration, lookup of a
 * worklog's timesheet config, and a refresh that links worklogs to timesheets.
 */
package com.bravavex.timesheet;

import com.atlassian.jira.issue.worklog.Worklog;
import com.bravavex.timesheet.scheme.TimesheetConfig;

public interface TimesheetManager {
	boolean isTimesheetManagementActivated();
	void setTimesheetManagementActivated();
	boolean isTimesheetManagementConfigured();
	void setTimesheetManagementConfigured();
    TimesheetConfig getTimesheetConfig(Worklog _worklog) throws TimesheetException;
	void refreshTimesheets() throws TimesheetException;
}
