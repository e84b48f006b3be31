/*
 * Accumulates worklogs into per-day buckets for one node of a grouping tree, where each node's
 * totals also include its descendants' worklogs. evaluateData takes a worklog from the reporting
 * framework, truncates its start to the beginning of the day and passes it to evaluateCalculation.
 * That method walks up through every ancestor before updating this node's own day bucket and its
 * all-dates total. getDates then lists the day keys in ascending order for display.
 */
package com.bravavex.timesheet.report;

import com.atlassian.jira.issue.worklog.ExtendedWorklog;
import com.atlassian.jira.plugin.report.workload.WorklogsEvaluation;
import com.bravavex.jira.util.Comparators;
import com.bravavex.util.RelativeDatetools;

import fr.kaamelot.reporter.AGroupData;
import fr.kaamelot.reporter.IMappable;
import fr.kaamelot.reporter.exception.DataEvaluationException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class TimesheetGroupData extends AGroupData
{
	public static String ALL_DATES = "ALL";
	
	private TimesheetGroupData wlParent;
	private Map timeSpentByDate = new HashMap();
	private List dates;

	public TimesheetGroupData(final String _path, final AGroupData _parent)
	{
		super(_path, _parent);
		// The parent is kept under this subclass type so evaluateCalculation can recurse upward; a
		// null parent marks the root.
		wlParent = (TimesheetGroupData) _parent;
	}
	
	public AGroupData getNewGroupData(String _path, AGroupData _parent) {
		return new TimesheetGroupData(_path, _parent);
	}

	protected void evaluateData(final IMappable _data)
		throws DataEvaluationException
	{
		try
		{
			final ExtendedWorklog xWL = (ExtendedWorklog) _data.getObject();
			final Date startDate = xWL.getStartDate();
			// Truncating to the start of the day makes worklogs logged at 09:00 and 15:00 on the
			// same day share one map key.
			final Date keyDate = RelativeDatetools.getBeginOfDay(startDate).getTime();
			evaluateCalculation(keyDate, xWL, true);
		}
		catch (final Exception e)
		{
			throw new DataEvaluationException(e);			
		}
	}

	protected void evaluateCalculation(final Date _keyDate, final ExtendedWorklog _xWL, boolean _isDirectWorklog)
	{
		// Ancestors receive the worklog flagged as not direct, so only the node that got it
		// through evaluateData counts it as direct.
		if (wlParent != null)
			wlParent.evaluateCalculation(_keyDate, _xWL, false);
		
		WorklogsEvaluation we = (WorklogsEvaluation) timeSpentByDate.get(_keyDate);
		if (we == null)
		{
			we = new WorklogsEvaluation();
			timeSpentByDate.put(_keyDate, we);
		}
		we.addEvaluation(_xWL, _isDirectWorklog);
		
		// The same worklog is also added under the ALL_DATES key, which holds the total across
		// every day.
		we = (WorklogsEvaluation) timeSpentByDate.get(ALL_DATES);
		if (we == null)
		{
			we = new WorklogsEvaluation();
			timeSpentByDate.put(ALL_DATES, we);
		}
		we.addEvaluation(_xWL, _isDirectWorklog);
	}
	
	public Map getTimeSpentByDate()
	{
		return timeSpentByDate;
	}
	
	public WorklogsEvaluation getWorklogsEvaluation(Object _startDate)
	{
		return (WorklogsEvaluation)timeSpentByDate.get(_startDate);
	}
	
	public WorklogsEvaluation getGlobalWorklogsEvaluation()
	{
		return getWorklogsEvaluation(ALL_DATES);
	}
	
	public Collection getDates()
	{
		// The list is built on the first call and kept afterwards; it skips the ALL_DATES key and
		// any null key.
		if (dates == null)
		{
			dates = new ArrayList();
			final Iterator itDates = timeSpentByDate.keySet().iterator();
			while (itDates.hasNext())
			{
				final Object key = itDates.next();
				if ((key != null) && !ALL_DATES.equals(key))
				{
					dates.add(key);
				}
			}
			Collections.sort(dates, Comparators.AscendingDateComparator);
		}
		return dates;
	}
}
