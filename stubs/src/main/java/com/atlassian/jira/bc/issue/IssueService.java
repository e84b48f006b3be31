// Stand-in for JIRA 4's IssueService (only injected, into the time tracking help popup; no member is called).
package com.atlassian.jira.bc.issue;

public interface IssueService {
}
