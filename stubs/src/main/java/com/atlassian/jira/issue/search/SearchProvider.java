// Stand-in for JIRA 4's SearchProvider.
package com.atlassian.jira.issue.search;

import com.atlassian.jira.web.bean.PagerFilter;
import com.atlassian.query.Query;
import com.opensymphony.user.User;

public interface SearchProvider {
	SearchResults search(Query query, User searcher, PagerFilter pager) throws SearchException;
	/** The same search without the searcher's permission checks; andQuery, when given, narrows it further. */
	SearchResults searchOverrideSecurity(Query query, User searcher, PagerFilter pager, org.apache.lucene.search.Query andQuery) throws SearchException;
}
