// Stand-in for JIRA 4's IssueIndexManager.
package com.atlassian.jira.issue.index;

import com.atlassian.jira.issue.Issue;

public interface IssueIndexManager {
	void reIndex(Issue issue) throws IndexException;
}
