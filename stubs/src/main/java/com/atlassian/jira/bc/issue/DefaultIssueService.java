// Stand-in for JIRA 4's DefaultIssueService (the injectable instance of IssueService).
package com.atlassian.jira.bc.issue;

public class DefaultIssueService implements IssueService {
}
