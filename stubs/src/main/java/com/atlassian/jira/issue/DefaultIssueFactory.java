// Stand-in for JIRA 4's DefaultIssueFactory: IssueImpl over a new or given Issue row.
package com.atlassian.jira.issue;

import com.atlassian.core.ofbiz.CoreFactory;
import java.util.HashMap;
import org.ofbiz.core.entity.GenericValue;

public class DefaultIssueFactory implements IssueFactory {
	public MutableIssue getIssue() {
		return new IssueImpl(CoreFactory.getGenericDelegator().makeValue("Issue", new HashMap()));
	}

	public MutableIssue getIssue(GenericValue _issueGV) {
		return _issueGV == null ? null : new IssueImpl(_issueGV);
	}
}
