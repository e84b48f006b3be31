/*
 * Reads a timesheet's data from a JIRA issue: the dates and aggregation criteria come from custom
 * fields named in TimesheetConstants, and the owner is the issue reporter. Helper failures are
 * wrapped in TimesheetException with a message naming the missing value.
 */
package com.bravavex.timesheet;

import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.plugin.report.DefaultIssueBeanHelper;
import com.opensymphony.user.User;

import java.util.Date;

public class TimesheetImpl implements Timesheet {
	/**
	 * Each instance takes the helper through getInstance when it is constructed.
	 */
	protected DefaultIssueBeanHelper issueBeanHelper = DefaultIssueBeanHelper.getInstance();

	private Issue issue;
	private Date startDate;
	private Date endDate;
	private User owner;
	
	public TimesheetImpl(Issue _issue) {
		this.issue = _issue;
	}

	@Override
	public Date getStartDate() throws TimesheetException {
		Date date = null;
		// With no issue, the startDate field is returned instead of a custom field value;
		// getEndDate and getOwner follow the same rule.
		if (this.issue==null) {
			date = this.startDate;
		} else {
			try {
				date = issueBeanHelper.getCustomFieldDateValue(this.issue, TimesheetConstants.TIMESHEET_CF_START_DATE);
			} catch (Exception e) {
				e.printStackTrace();
	            throw new TimesheetException("Timesheet Start Date is unknown ...", e);
			}
		}
		return date;
	}

	@Override
	public Date getEndDate() throws TimesheetException {
		Date date = null;
		if (this.issue==null) {
			date = this.endDate;
		} else {
			try {
				date = issueBeanHelper.getCustomFieldDateValue(this.issue, TimesheetConstants.TIMESHEET_CF_END_DATE);
			} catch (Exception e) {
				e.printStackTrace();
	            throw new TimesheetException("Timesheet End Date is unknown ...", e);
			}
		}
		return date;
	}

	@Override
	public User getOwner() {
		User user;
		if (this.issue==null) {
			user = this.owner;
		} else {
			user = this.issue.getReporter();
		}
		return user;
	}

	@Override
	public Issue getIssue() {
		return issue;
	}

	@Override
	public String getAggregationCriteria() throws TimesheetException {
		String aggregationCriteria = null;
		try {
			// Unlike the date getters there is no null-issue branch, so the issue goes to the
			// helper as it is.
			aggregationCriteria = issueBeanHelper.getCustomFieldStringValue(this.issue, TimesheetConstants.TIMESHEET_CF_AGGREGATION_CRITERIA);
		} catch (Exception e) {
			e.printStackTrace();
            throw new TimesheetException("Timesheet Aggregation is unknown ...", e);
		}
		// A missing value falls back to the default criteria string, so this method returns a
		// non-null string or throws.
		if (aggregationCriteria==null) {
			aggregationCriteria = "RS,PR,IS";
		}
		return aggregationCriteria;
	}
}
