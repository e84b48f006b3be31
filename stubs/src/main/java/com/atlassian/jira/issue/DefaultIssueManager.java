// Stand-in for JIRA 4's DefaultIssueManager: Issue rows in the in-memory entity engine.
package com.atlassian.jira.issue;

import com.atlassian.core.ofbiz.CoreFactory;
import com.atlassian.jira.ComponentManager;
import com.atlassian.jira.exception.CreateException;
import com.atlassian.jira.exception.DataAccessException;
import com.opensymphony.user.User;
import java.sql.Timestamp;
import java.util.List;
import java.util.Map;
import org.ofbiz.core.entity.GenericDelegator;
import org.ofbiz.core.entity.GenericEntityException;
import org.ofbiz.core.entity.GenericValue;
import org.ofbiz.core.util.UtilMisc;

public class DefaultIssueManager implements IssueManager {
	private GenericDelegator delegator() {
		return CoreFactory.getGenericDelegator();
	}

	/** fields: "issue" -> the MutableIssue to store; key PROJECTKEY-n from the project's counter. */
	public GenericValue createIssue(User _remoteUser, Map _fields) throws CreateException {
		try {
			GenericValue issue = ((Issue) _fields.get("issue")).getGenericValue();
			GenericValue project = delegator().findByPrimaryKey("Project", UtilMisc.toMap("id", issue.getLong("project")));
			if (project == null)
				throw new CreateException("No project for the issue: " + issue.getLong("project"));
			long counter = (project.getLong("counter") == null ? 0 : project.getLong("counter").longValue()) + 1;
			project.set("counter", Long.valueOf(counter));
			project.store();
			// A missing issue type is set to the constant named Task, or null when there is none;
			// JIRA's IssueManager fills in no issue type.
			if (issue.getString("type") == null) {
				GenericValue task = ComponentManager.getInstance().getConstantsManager().getConstantByName("IssueType", "Task");
				issue.set("type", task == null ? null : task.getString("id"));
			}
			if (issue.getString("reporter") == null && _remoteUser != null)
				issue.set("reporter", _remoteUser.getName());
			Timestamp now = new Timestamp(System.currentTimeMillis());
			issue.set("key", project.getString("key") + "-" + counter);
			issue.set("created", now);
			issue.set("updated", now);
			delegator().create(issue);
			ComponentManager.getInstance().getWorkflowManager().createWorkflowEntry(issue);
			return issue;
		} catch (CreateException e) {
			throw e;
		} catch (Exception e) {
			throw new CreateException(e);
		}
	}

	public GenericValue getIssue(Long _id) {
		try {
			return _id == null ? null : delegator().findByPrimaryKey("Issue", UtilMisc.toMap("id", _id));
		} catch (GenericEntityException e) {
			throw new DataAccessException(e);
		}
	}

	public GenericValue getIssue(String _key) {
		try {
			List issues = delegator().findByAnd("Issue", UtilMisc.toMap("key", _key));
			return issues.isEmpty() ? null : (GenericValue) issues.get(0);
		} catch (GenericEntityException e) {
			throw new DataAccessException(e);
		}
	}

	public MutableIssue getIssueObject(Long _id) {
		GenericValue issue = getIssue(_id);
		return issue == null ? null : new IssueImpl(issue);
	}

	public MutableIssue getIssueObject(String _key) {
		GenericValue issue = getIssue(_key);
		return issue == null ? null : new IssueImpl(issue);
	}
}
