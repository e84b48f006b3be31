// Stand-in for JIRA 4's WorklogService: only passed to the worklog actions' constructors here, no member is called.
package com.atlassian.jira.bc.issue.worklog;

public interface WorklogService {
}
