// Stand-in for JIRA 4's SearchResults: one page of matching issues.
package com.atlassian.jira.issue.search;

import java.util.List;

public class SearchResults {
	private final List issues;

	public SearchResults(List _issues) {
		issues = _issues;
	}

	public List getIssues() { return issues; }
}
