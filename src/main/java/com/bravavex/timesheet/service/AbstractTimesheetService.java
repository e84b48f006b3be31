/*
 * Builds and runs the JIRA issue search that finds the issues of one timesheet. getQueryTimesheet
 * turns a parameter map into a search request owned by the given user, whose JQL matches the
 * project, the timesheet owner as reporter, and the timesheet's start and end dates in two custom
 * fields. getTimesheetIssues then runs that request's query through the shared search provider and
 * returns every match on one page. Subclasses inherit both methods and the provider field.
 */
package com.bravavex.timesheet.service;

import com.atlassian.jira.ComponentManager;
import com.atlassian.jira.issue.fields.CustomField;
import com.atlassian.jira.issue.search.SearchException;
import com.atlassian.jira.issue.search.SearchProvider;
import com.atlassian.jira.issue.search.SearchRequest;
import com.atlassian.jira.issue.search.SearchResults;
import com.atlassian.jira.jql.builder.JqlClauseBuilder;
import com.atlassian.jira.jql.builder.JqlQueryBuilder;
import com.atlassian.jira.util.ParameterUtils;
import com.atlassian.jira.web.bean.PagerFilter;
import com.atlassian.minyaa.timesheet.TimesheetProxyService;
import com.bravavex.timesheet.Timesheet;
import com.bravavex.timesheet.TimesheetException;
import com.opensymphony.user.User;

import java.util.Map;

public abstract class AbstractTimesheetService implements TimesheetProxyService {

	/**
	 * Looked up from the component manager as each instance is built, so the component manager
	 * must be ready before any subclass is created.
	 */
	protected SearchProvider searchProvider = ComponentManager.getInstance().getSearchProvider();
	
	/**
	 * getQueryTimesheet must contains the following entry in _queryParams
	 * 
	 * - "timesheet" (value should be a timesheet)
	 * - "projectId" (value must be a project Id LONG)
	 * - "startDate" (value should be a cfm for "Timesheet Start Date")
	 * - "endDate" (value should be a cfm Timesheet End Date)
	 * @throws TimesheetException
	 */
	public SearchRequest getQueryTimesheet(User _user, Map _queryParams) throws TimesheetException{
		SearchRequest sr = new SearchRequest();
		JqlClauseBuilder jqlClause = null;
		
		sr.setOwnerUserName(_user.getName());
		Long projectId = ParameterUtils.getLongParam(_queryParams, "projectId");
		Timesheet timesheet = (Timesheet) _queryParams.get("timesheet");
		CustomField startDate = (CustomField) _queryParams.get("startDate");
		CustomField endDate = (CustomField) _queryParams.get("endDate");
		
		// All four values are checked before the builder is touched, so a missing entry ends in a
		// TimesheetException that names the required keys.
		if (projectId == null || timesheet == null || startDate == null || endDate == null) {
			throw new TimesheetException("getQueryTimesheet requires [projectId, timesheet, startDate, endDate] parameters");
		}
		
		// defaultAnd joins each later clause with AND, so a matching issue must satisfy the
		// project, reporter, start date and end date clauses together.
		jqlClause = JqlQueryBuilder.newBuilder().where().defaultAnd().project().eq(projectId);
		jqlClause.reporterUser(timesheet.getOwner().getName());
		// Custom fields are matched by numeric id, and the dates are compared for equality, not as
		// a range.
		jqlClause.customField(startDate.getIdAsLong()).eq(timesheet.getStartDate());
		jqlClause.customField(endDate.getIdAsLong()).eq(timesheet.getEndDate());
		sr.setQuery(jqlClause.buildQuery());
		return sr;
	}
	
	
	public SearchResults getTimesheetIssues(SearchRequest _searchRequest, User _owner) throws TimesheetException{
		SearchResults result = null;
		
		// A page size of -1 asks PagerFilter for all results, so a large timesheet is not cut to
		// one page.
		PagerFilter pagerFilter = new PagerFilter(-1);
		try {
			result = searchProvider.search(_searchRequest.getQuery(), _owner, pagerFilter);
		} catch (SearchException e) {
			e.printStackTrace();
			// The search failure is kept as the cause, so callers see the original
			// SearchException.
			throw new TimesheetException("Time Search fails ...", e);
		}
		
		return result;
	}
}
