package com.bravavex.jira.issue.worklog;

import com.atlassian.core.ofbiz.CoreFactory;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.ofbiz.core.entity.EntityExpr;
import org.ofbiz.core.entity.EntityOperator;
import org.ofbiz.core.entity.GenericEntityException;
import org.ofbiz.core.util.UtilMisc;

/**
 * Reads Worklog rows from the entity engine.
 */
public class WorklogHelper
{
	private static final Logger log = Logger.getLogger(WorklogHelper.class);

	/**
	 * The Worklog rows (GenericValue) started between _start and _end, both included, that also
	 * match every expression of _extraExprs (may be null).
	 * 
	 * @param _orderBy order of the rows, by start date when null
	 */
	public List getWorklogActions(final Timestamp _start, final Timestamp _end, final List _extraExprs, final List _orderBy)
		throws GenericEntityException
	{
		final List exprs = new ArrayList();
		exprs.add(new EntityExpr("startdate", EntityOperator.GREATER_THAN_EQUAL_TO, _start));
		exprs.add(new EntityExpr("startdate", EntityOperator.LESS_THAN_EQUAL_TO, _end));
		if (_extraExprs != null)
		{
			exprs.addAll(_extraExprs);
		}
		final List worklogs = CoreFactory.getGenericDelegator().findByAnd("Worklog", exprs,
				_orderBy != null ? _orderBy : UtilMisc.toList("startdate"));
		log.debug(worklogs.size() + " worklogs from " + _start + " to " + _end);
		return worklogs;
	}
}
