// Stand-in for JIRA 4's DefaultIndexManager: searches read the entity store directly, so "indexing" only
// checks that the issue is stored and records it.
package com.atlassian.jira.issue.index;

import com.atlassian.jira.ComponentManager;
import com.atlassian.jira.issue.Issue;
import java.util.LinkedHashSet;
import java.util.Set;
import org.apache.log4j.Logger;

public class DefaultIssueIndexManager implements IssueIndexManager {
	private static final Logger log = Logger.getLogger(DefaultIssueIndexManager.class);
	private final Set reindexedIssueIds = new LinkedHashSet();

	public void reIndex(Issue _issue) throws IndexException {
		if (_issue == null || ComponentManager.getInstance().getIssueManager().getIssue(_issue.getId()) == null)
			throw new IndexException("Issue not stored: " + _issue);
		reindexedIssueIds.add(_issue.getId());
		log.debug("Reindexed " + _issue.getKey());
	}
}
