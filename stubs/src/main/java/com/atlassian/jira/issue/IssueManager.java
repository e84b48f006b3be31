// Stand-in for JIRA 4's IssueManager.
package com.atlassian.jira.issue;

import com.atlassian.jira.exception.CreateException;
import com.opensymphony.user.User;
import java.util.Map;
import org.ofbiz.core.entity.GenericValue;

/**
 * Declares only part of JIRA 4's IssueManager.
 */
public interface IssueManager {
	GenericValue createIssue(User remoteUser, Map fields) throws CreateException;
	GenericValue getIssue(Long id);
	GenericValue getIssue(String key);
	MutableIssue getIssueObject(Long id);
	MutableIssue getIssueObject(String key);
}
