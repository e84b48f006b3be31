/*
 * Feeds a report configuration field with the timesheet report definitions as choices, mapping
 * each definition's key to its description translated through an I18nBean made without a user.
 */
package com.bravavex.timesheet.report.values;

import com.atlassian.configurable.ValuesGenerator;
import com.atlassian.jira.plugin.report.provider.IReportDefinitionProvider;
import com.atlassian.jira.plugin.report.provider.ReportDefinition;
import com.atlassian.jira.web.bean.I18nBean;
import com.bravavex.timesheet.report.provider.TimesheetReportDefinitionProvider;

import java.util.Iterator;
import java.util.Map;

import org.apache.commons.collections.map.LinkedMap;

/**
 * Returns a map of reportKeys and descriptions based on the report definition provider.
 */
public class TimesheetReportValuesGenerator implements ValuesGenerator
{
	/**
	 * The argument is not read. Results follow the iteration order of the provider's definitions
	 * map, and a later definition with the same key replaces the earlier one's text.
	 */
	public Map getValues(Map uselessMap)
	{
		final I18nBean i18nBean = new I18nBean();
		final Map result = new LinkedMap();
		final Map reportDefinitions = getReportDefinitionProvider().getReportDefinitions();
		final Iterator iter = reportDefinitions.entrySet().iterator();
		while (iter.hasNext())
		{
			final Map.Entry entry = (Map.Entry)iter.next();
			final ReportDefinition reportDefinition = (ReportDefinition)entry.getValue();
			result.put(reportDefinition.getkey(), i18nBean.getText(reportDefinition.getDescription()));
		}
		return result;
	}
	
	public IReportDefinitionProvider getReportDefinitionProvider()
	{
		// Each call goes through getInstance, which also refreshes the shared provider's report
		// elements.
		return TimesheetReportDefinitionProvider.getInstance();
	}
}
