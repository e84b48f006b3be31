// Stand-in for the worker extension's IWorkerManager: the "worked on" relation between users and issues.
package com.atlassian.jira.issue.workers;

import com.atlassian.jira.issue.Issue;
import com.opensymphony.user.User;

public interface IWorkerManager {
	void checkWorkedIssue(Issue issue);
	void checkWorkedIssues(User user);
}
