// Stand-in for the workload report plug-in's WorklogsEvaluation: time spent and worklog ids by status of a set of worklogs.
package com.atlassian.jira.plugin.report.workload;

import com.atlassian.jira.issue.worklog.ExtendedWorklog;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class WorklogsEvaluation
{
	private long cumulatedTimeSpent;
	/** Worklog status (null when none) -> List of ids, in order of first appearance. */
	private final Map worklogIdsByStatus = new LinkedHashMap();

	/** Direct worklogs (of this group, not of a sub-group) and the others count alike. */
	public void addEvaluation(ExtendedWorklog _worklog, boolean _isDirectWorklog)
	{
		if (_worklog.getTimeSpent() != null)
			cumulatedTimeSpent += _worklog.getTimeSpent().longValue();
		List ids = (List) worklogIdsByStatus.get(_worklog.getWorklogStatus());
		if (ids == null)
		{
			ids = new ArrayList();
			worklogIdsByStatus.put(_worklog.getWorklogStatus(), ids);
		}
		ids.add(_worklog.getId());
	}

	/** Seconds. */
	public long getCumulatedTimeSpent()
	{
		return cumulatedTimeSpent;
	}

	public Collection getWorklogIdsStatus()
	{
		return worklogIdsByStatus.keySet();
	}

	/** Empty if none. */
	public List getWorklogIdsByStatus(String _status)
	{
		final List ids = (List) worklogIdsByStatus.get(_status);
		return ids == null ? new ArrayList() : ids;
	}
}
