// Stand-in for JIRA 4's LuceneSearchProvider: filters the stored Issue rows by every clause of the query
// (project, reporter, custom field value; dates match on the same day, as JIRA's date pickers do).
package com.atlassian.jira.issue.search;

import com.atlassian.core.ofbiz.CoreFactory;
import com.atlassian.jira.ComponentManager;
import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.issue.IssueImpl;
import com.atlassian.jira.issue.fields.CustomField;
import com.atlassian.jira.web.bean.PagerFilter;
import com.atlassian.query.Query;
import com.opensymphony.user.User;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import org.ofbiz.core.entity.GenericValue;
import org.ofbiz.core.util.UtilMisc;

public class DefaultSearchProvider implements SearchProvider {
	/**
	 * Unlike JIRA's Lucene-backed search, this scans every stored Issue row and ignores _searcher,
	 * so no permission check narrows the results.
	 */
	public SearchResults search(Query _query, User _searcher, PagerFilter _pager) throws SearchException {
		try {
			List matching = new ArrayList();
			for (Iterator it = CoreFactory.getGenericDelegator().findAll("Issue", UtilMisc.toList("id")).iterator(); it.hasNext();) {
				Issue issue = new IssueImpl((GenericValue) it.next());
				if (matches(issue, _query))
					matching.add(issue);
			}
			PagerFilter pager = _pager == null ? PagerFilter.getUnlimitedFilter() : _pager;
			return new SearchResults(new ArrayList(pager.getCurrentPage(matching)));
		} catch (Exception e) {
			throw new SearchException("Search failed: " + _query, e);
		}
	}

	/** This stand-in's search checks no permissions, so there are none to override; it keeps no Lucene index to narrow by andQuery. */
	public SearchResults searchOverrideSecurity(Query _query, User _searcher, PagerFilter _pager, org.apache.lucene.search.Query _andQuery) throws SearchException {
		// JIRA applies the Lucene query as a further filter, but this stub throws SearchException
		// whenever one is given.
		if (_andQuery != null)
			throw new SearchException("No Lucene index to narrow by: " + _andQuery, null);
		return search(_query, _searcher, _pager);
	}

	private boolean matches(Issue _issue, Query _query) {
		for (Iterator it = _query.getClauses().iterator(); it.hasNext();) {
			Query.Clause clause = (Query.Clause) it.next();
			Object actual;
			if ("project".equals(clause.getField())) {
				actual = _issue.getProjectId();
			} else if ("reporter".equals(clause.getField())) {
				actual = _issue.getReporterId();
			} else {
				CustomField field = ComponentManager.getInstance().getCustomFieldManager().getCustomFieldObject(clause.getField());
				if (field == null)
					return false;
				actual = field.getValue(_issue);
			}
			boolean found = false;
			for (Iterator values = clause.getValues().iterator(); values.hasNext() && !found;)
				found = same(actual, values.next());
			if (!found)
				return false;
		}
		return true;
	}

	private static boolean same(Object _actual, Object _expected) {
		if (_actual == null || _expected == null)
			return _actual == _expected;
		if (_actual instanceof Date && _expected instanceof Date) {
			SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
			return day.format((Date) _actual).equals(day.format((Date) _expected));
		}
		if (_actual instanceof Number && _expected instanceof Number)
			return ((Number) _actual).doubleValue() == ((Number) _expected).doubleValue();
		return _actual.toString().equals(_expected.toString());
	}
}
