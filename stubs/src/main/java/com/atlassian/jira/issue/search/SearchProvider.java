// Stand-in for JIRA 4's SearchProvider.
package com.atlassian.jira.issue.search;

import com.atlassian.jira.web.bean.PagerFilter;
import com.atlassian.query.Query;
import com.opensymphony.user.User;

public interface SearchProvider {
	SearchResults search(Query query, User searcher, PagerFilter pager) throws SearchException;
}
