// Stand-in for the workload report plug-in's WorkloadHelper: reads an issue's worklogs and aggregates worklogs into a grouping tree.
package com.atlassian.jira.plugin.report.workload;

import com.atlassian.core.ofbiz.CoreFactory;
import com.atlassian.core.util.map.EasyMap;
import com.atlassian.jira.ComponentManager;
import com.atlassian.jira.bc.issue.worklog.ExtendedWorklogService;
import com.atlassian.jira.issue.worklog.ExtendedWorklog;
import com.atlassian.jira.plugin.report.provider.ReportDefinition;
import com.opensymphony.user.User;

import fr.kaamelot.reporter.AGroupData;
import fr.kaamelot.reporter.AMappable;
import fr.kaamelot.reporter.exception.DataEvaluationException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.ofbiz.core.entity.GenericEntityException;
import org.ofbiz.core.entity.GenericValue;

public class WorkloadHelper
{
	/** ExtendedWorklogs (by start date) of the issue _reqParams "issue", whatever the user. */
	public List getIssueWorkLogs(User _remoteUser, ReportDefinition _reportDefinition, Map _reqParams, Map _queryParams)
		throws GenericEntityException
	{
		final List rows = CoreFactory.getGenericDelegator().findByAnd("Worklog",
				EasyMap.build("issue", new Long(String.valueOf(_reqParams.get("issue")))), Collections.singletonList("startdate"));
		final ExtendedWorklogService worklogService =
				(ExtendedWorklogService) ComponentManager.getComponentInstanceOfType(ExtendedWorklogService.class);
		final List worklogs = new ArrayList();
		for (Iterator it = rows.iterator(); it.hasNext();)
			worklogs.add(worklogService.convertToExtendedWorklog((GenericValue) it.next()));
		return worklogs;
	}

	public void configureAgregation(ReportDefinition _reportDefinition, AGroupData _rootData, Map _queryParams)
	{
		_rootData.setCriteria(new ArrayList(_reportDefinition.getReportElements().values()), _queryParams);
	}

	public void performAgregation(AGroupData _rootData, List _worklogs) throws DataEvaluationException
	{
		for (Iterator it = _worklogs.iterator(); it.hasNext();)
		{
			_rootData.addData(new AMappable(it.next())
			{
				public Object getKey()
				{
					return ((ExtendedWorklog) object).getId();
				}
			});
		}
	}
}
