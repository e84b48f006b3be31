// Stand-in for JIRA 4's AbstractJiraCondition: base of the OSWorkflow conditions that read the issue of the transition.
package com.atlassian.jira.workflow.condition;

import com.atlassian.jira.issue.Issue;
import com.opensymphony.workflow.Condition;

import java.util.Map;

public abstract class AbstractJiraCondition implements Condition
{
	protected Issue getIssue(Map _transientVars)
	{
		return (Issue) _transientVars.get("issue");
	}
}
