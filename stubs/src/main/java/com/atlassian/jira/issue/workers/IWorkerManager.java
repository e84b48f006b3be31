// Stand-in for the worker extension's IWorkerManager: the "worked on" relation between users and issues.
package com.atlassian.jira.issue.workers;

import com.atlassian.jira.issue.Issue;
import com.opensymphony.user.User;

public interface IWorkerManager {
	/** Makes the issue's workers exactly the authors of its worklogs. */
	void checkWorkedIssue(Issue issue);
	/** Makes the user's worked issues exactly the issues the user logged work on. */
	void checkWorkedIssues(User user);
}
