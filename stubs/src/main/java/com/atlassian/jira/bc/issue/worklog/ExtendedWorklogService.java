// Stand-in for the worklog extension's ExtendedWorklogService: worklog status and timesheet link.
package com.atlassian.jira.bc.issue.worklog;

import com.atlassian.jira.issue.worklog.ExtendedWorklog;
import org.ofbiz.core.entity.GenericEntityException;
import org.ofbiz.core.entity.GenericValue;

public interface ExtendedWorklogService extends WorklogService {
	/** The worklog whose id is the GenericValue's "id" (a Worklog row or a row of a worklog view). */
	ExtendedWorklog convertToExtendedWorklog(GenericValue worklogGV);
	void linkWorklogToTimesheet(Long worklogId, Long timesheetId, String worklogStatus) throws GenericEntityException;
	void updateWorklogStatus(Long worklogId, String worklogStatus) throws GenericEntityException;
}
