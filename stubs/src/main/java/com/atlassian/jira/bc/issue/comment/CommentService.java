// Stand-in for JIRA 4's CommentService (constructor parameter type of the worklog actions only).
package com.atlassian.jira.bc.issue.comment;

public interface CommentService {
}
