// Stand-in for JIRA 4's ImportUtils: the global "index issues" switch.
package com.atlassian.jira.util;

public class ImportUtils {
	private static boolean indexIssues = true;

	public static boolean isIndexIssues() {
		return indexIssues;
	}

	public static void setIndexIssues(boolean _indexIssues) {
		indexIssues = _indexIssues;
	}
}
