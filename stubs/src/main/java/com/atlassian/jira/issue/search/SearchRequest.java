// Stand-in for JIRA 4's SearchRequest: an owned query.
package com.atlassian.jira.issue.search;

import com.atlassian.query.Query;

public class SearchRequest {
	private String ownerUserName;
	private Query query;

	public void setOwnerUserName(String _ownerUserName) { ownerUserName = _ownerUserName; }
	public Query getQuery() { return query; }
	public void setQuery(Query _query) { query = _query; }
}
