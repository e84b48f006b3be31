/*
 * Holds the search provider shared by subclasses and offers two steps used in order:
 * getSearchRequest builds a query for one project, then getSearchResults runs it for a user.
 * DefaultTimesheetManager.refreshTimesheets calls them this way.
 */
package com.bravavex.timesheet;

import com.atlassian.jira.issue.search.SearchException;
import com.atlassian.jira.issue.search.SearchProvider;
import com.atlassian.jira.issue.search.SearchRequest;
import com.atlassian.jira.issue.search.SearchResults;
import com.atlassian.jira.jql.builder.JqlClauseBuilder;
import com.atlassian.jira.jql.builder.JqlQueryBuilder;
import com.atlassian.jira.project.Project;
import com.atlassian.jira.web.bean.PagerFilter;
import com.opensymphony.user.User;

public class AbstractTimesheetManager {
	protected final SearchProvider searchProvider;

    public AbstractTimesheetManager(SearchProvider _searchProvider) {
    	searchProvider = _searchProvider;
	}

    protected SearchRequest getSearchRequest(Project _project, User _user) {
    	SearchRequest sr = null;
        // The user argument plays no part here; the query has a single clause matching the project
        // id, so a null project fails at getId.
        JqlClauseBuilder jqlClause = JqlQueryBuilder.newBuilder().where();
        sr = new SearchRequest();
        jqlClause.project(_project.getId());
        sr.setQuery(jqlClause.buildQuery());
        return sr;
    }
    
    protected SearchResults getSearchResults(SearchRequest _searchRequest, User _user) throws SearchException {
    	// The unlimited pager filter returns every matching issue in one result rather than a
    	// single page.
    	return searchProvider.search(_searchRequest.getQuery(), _user, PagerFilter.getUnlimitedFilter());
    }
}
