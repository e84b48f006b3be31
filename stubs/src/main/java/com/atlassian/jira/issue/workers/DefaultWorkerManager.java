// Stand-in for the worker extension's WorkerManager: the relation is kept as UserAssociation rows
// (sourceName user, sinkNodeId issue, sinkNodeEntity "Issue", associationType "WorkIssue"), computed
// from the Worklog rows.
package com.atlassian.jira.issue.workers;

import com.atlassian.core.ofbiz.CoreFactory;
import com.atlassian.jira.exception.DataAccessException;
import com.atlassian.jira.issue.Issue;
import com.opensymphony.user.User;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import org.apache.log4j.Logger;
import org.ofbiz.core.entity.GenericDelegator;
import org.ofbiz.core.entity.GenericEntityException;
import org.ofbiz.core.entity.GenericValue;
import org.ofbiz.core.util.UtilMisc;

public class DefaultWorkerManager implements IWorkerManager {
	private static final Logger log = Logger.getLogger(DefaultWorkerManager.class);
	private static final String WORK_ISSUE = "WorkIssue";

	private static Map association(String _userName, Long _issueId) {
		Map key = new HashMap();
		key.put("sinkNodeEntity", "Issue");
		key.put("associationType", WORK_ISSUE);
		if (_userName != null) key.put("sourceName", _userName);
		if (_issueId != null) key.put("sinkNodeId", _issueId);
		return key;
	}

	/** Makes the relations of the user or issue (the other one null) match its worklogs. */
	private void synchronize(String _userName, Long _issueId) {
		GenericDelegator delegator = CoreFactory.getGenericDelegator();
		try {
			Set worked = new HashSet();
			Map worklogKey = _userName != null ? UtilMisc.toMap("author", _userName) : UtilMisc.toMap("issue", _issueId);
			for (Iterator it = delegator.findByAnd("Worklog", worklogKey).iterator(); it.hasNext();) {
				GenericValue worklog = (GenericValue) it.next();
				worked.add(UtilMisc.toList(worklog.getString("author"), worklog.getLong("issue")));
			}
			for (Iterator it = delegator.findByAnd("UserAssociation", association(_userName, _issueId)).iterator(); it.hasNext();) {
				GenericValue relation = (GenericValue) it.next();
				if (!worked.remove(UtilMisc.toList(relation.getString("sourceName"), relation.getLong("sinkNodeId"))))
					delegator.removeValue(relation);
			}
			for (Iterator it = worked.iterator(); it.hasNext();) {
				List pair = (List) it.next();
				delegator.create("UserAssociation", association((String) pair.get(0), (Long) pair.get(1)));
			}
			log.debug("Worker relations checked for " + (_userName != null ? _userName : "issue " + _issueId));
		} catch (GenericEntityException e) {
			throw new DataAccessException(e);
		}
	}

	public void checkWorkedIssue(Issue _issue) {
		synchronize(null, _issue.getId());
	}

	public void checkWorkedIssues(User _user) {
		synchronize(_user.getName(), null);
	}
}
