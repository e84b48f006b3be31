// Stand-in for JIRA 4's DefaultWorklogManager: Worklog rows of the in-memory entity engine; creation and
// update dispatch their issue events (IssueEventDispatcher).
package com.atlassian.jira.issue.worklog;

import com.atlassian.core.ofbiz.CoreFactory;
import com.atlassian.jira.event.issue.IssueEventDispatcher;
import com.atlassian.jira.event.type.EventType;
import com.atlassian.jira.exception.DataAccessException;
import com.atlassian.jira.issue.Issue;
import com.opensymphony.user.User;
import java.sql.Timestamp;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import org.ofbiz.core.entity.GenericEntityException;
import org.ofbiz.core.entity.GenericValue;
import org.ofbiz.core.util.UtilMisc;

public class DefaultWorklogManager implements WorklogManager {
	public Worklog getById(Long _id) {
		try {
			GenericValue gv = _id == null ? null : CoreFactory.getGenericDelegator().findByPrimaryKey("Worklog", UtilMisc.toMap("id", _id));
			return gv == null ? null : new WorklogImpl(gv);
		} catch (GenericEntityException e) {
			throw new DataAccessException(e);
		}
	}

	public Worklog create(User _author, Issue _issue, Date _startDate, Long _timeSpentSeconds, String _comment, boolean _dispatchEvent) {
		Timestamp now = new Timestamp(System.currentTimeMillis());
		Map row = new HashMap();
		row.put("issue", _issue.getId());
		row.put("author", _author.getName());
		row.put("updateauthor", _author.getName());
		row.put("body", _comment);
		row.put("created", now);
		row.put("updated", now);
		row.put("startdate", new Timestamp(_startDate.getTime()));
		row.put("timeworked", _timeSpentSeconds);
		try {
			// Only the Worklog row is written in this stub, whereas JIRA's worklog manager also
			// updates the issue's time spent and remaining estimate when it creates a worklog.
			Worklog worklog = new WorklogImpl(CoreFactory.getGenericDelegator().create("Worklog", row));
			if (_dispatchEvent)
				IssueEventDispatcher.dispatchEvent(EventType.ISSUE_WORKLOGGED_ID, _issue, _author, worklog);
			return worklog;
		} catch (GenericEntityException e) {
			throw new DataAccessException(e);
		}
	}

	public Worklog update(User _user, Long _id, Date _startDate, Long _timeSpentSeconds, String _comment, boolean _dispatchEvent) {
		try {
			GenericValue gv = CoreFactory.getGenericDelegator().findByPrimaryKey("Worklog", UtilMisc.toMap("id", _id));
			if (gv == null)
				throw new DataAccessException("Unknown worklog " + _id);
			Worklog worklog = new WorklogImpl(gv);
			gv.set("startdate", new Timestamp(_startDate.getTime()));
			gv.set("timeworked", _timeSpentSeconds);
			if (_comment != null)
				gv.set("body", _comment);
			gv.set("updated", new Timestamp(System.currentTimeMillis()));
			gv.set("updateauthor", _user != null ? _user.getName() : worklog.getAuthor());
			// The issue's time spent and estimate are left unchanged in this stub, whereas JIRA's
			// manager adjusts them when a worklog's time worked changes.
			gv.store();
			if (_dispatchEvent)
				IssueEventDispatcher.dispatchEvent(EventType.ISSUE_WORKLOG_UPDATED_ID, worklog.getIssue(), _user, worklog);
			return worklog;
		} catch (GenericEntityException e) {
			throw new DataAccessException(e);
		}
	}
}
