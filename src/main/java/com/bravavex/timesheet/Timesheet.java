/*
 * Read-only view of a timesheet: its period, aggregation criteria, owner and backing issue, where
 * the date and criteria reads may throw TimesheetException.
 */
package com.bravavex.timesheet;

import com.atlassian.jira.issue.Issue;
import com.opensymphony.user.User;

import java.util.Date;

public interface Timesheet {
	Date getStartDate() throws TimesheetException;
	Date getEndDate() throws TimesheetException;
	String getAggregationCriteria() throws TimesheetException;
	User getOwner();
	Issue getIssue();
}
