// Stand-in for the worklog extension's DefaultExtendedWorklogService: reads and updates Worklog rows
// (worklogStatus, timesheetId); worklogs are read through the WorklogManager.
package com.atlassian.jira.bc.issue.worklog;

import com.atlassian.core.ofbiz.CoreFactory;
import com.atlassian.jira.exception.DataAccessException;
import com.atlassian.jira.issue.worklog.ExtendedWorklog;
import com.atlassian.jira.issue.worklog.Worklog;
import com.atlassian.jira.issue.worklog.WorklogManager;
import org.ofbiz.core.entity.GenericEntityException;
import org.ofbiz.core.entity.GenericValue;
import org.ofbiz.core.util.UtilMisc;

public class DefaultExtendedWorklogService implements ExtendedWorklogService {
	private final WorklogManager worklogManager;

	public DefaultExtendedWorklogService(WorklogManager _worklogManager) {
		worklogManager = _worklogManager;
	}

	public ExtendedWorklog convertToExtendedWorklog(GenericValue _worklogGV) {
		Worklog worklog = worklogManager.getById(_worklogGV.getLong("id"));
		if (worklog == null) {
			throw new DataAccessException("Unknown worklog " + _worklogGV.getLong("id"));
		}
		return (ExtendedWorklog) worklog;
	}

	private GenericValue row(Long _worklogId) throws GenericEntityException {
		GenericValue gv = CoreFactory.getGenericDelegator().findByPrimaryKey("Worklog", UtilMisc.toMap("id", _worklogId));
		if (gv == null) {
			throw new GenericEntityException("Unknown worklog " + _worklogId);
		}
		return gv;
	}

	public void linkWorklogToTimesheet(Long _worklogId, Long _timesheetId, String _worklogStatus) throws GenericEntityException {
		GenericValue gv = row(_worklogId);
		gv.set("timesheetId", _timesheetId);
		gv.set("worklogStatus", _worklogStatus);
		gv.store();
	}

	public void updateWorklogStatus(Long _worklogId, String _worklogStatus) throws GenericEntityException {
		GenericValue gv = row(_worklogId);
		gv.set("worklogStatus", _worklogStatus);
		gv.store();
	}
}
