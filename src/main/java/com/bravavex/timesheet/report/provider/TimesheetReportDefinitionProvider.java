/*
 * Supplies the report definitions used by the timesheet report, each built from an ordered
 * combination of grouping criterion codes. getInstance creates one shared provider on the first
 * call. On every later call it refreshes the provider's report elements before returning it.
 */
package com.bravavex.timesheet.report.provider;

import com.atlassian.jira.plugin.report.provider.IReportDefinitionProvider;
import com.atlassian.jira.plugin.report.provider.ReportDefinition;
import com.atlassian.jira.plugin.report.workload.provider.WorkloadReportDefinitionProvider;

import java.util.Map;

import org.apache.commons.collections.map.LinkedMap;

public class TimesheetReportDefinitionProvider extends WorkloadReportDefinitionProvider
{
	private static IReportDefinitionProvider instance;
	
	public static IReportDefinitionProvider getInstance()
	{
		if (instance == null)
		{
			instance = new TimesheetReportDefinitionProvider();
		}
		else 
		{
			instance.refreshReportElements();
		}
		return instance;
	}
	
    @Override
    protected void initReports()
    {
        // A LinkedMap keeps the definitions in the order they are added, and that order carries
        // into the provider's map below.
        final Map result = new LinkedMap();
        ReportDefinition.addReportDefinition(this, result, new Object[] { "PR" });
        ReportDefinition.addReportDefinition(this, result, new Object[] { "IS" });
        ReportDefinition.addReportDefinition(this, result, new Object[] { "RS", "IS" });
        ReportDefinition.addReportDefinition(this, result, new Object[] { "RS", "PR", "IS" });
        ReportDefinition.addReportDefinition(this, result, new Object[] { "RS", "PR", "IS", "IT" });
        ReportDefinition.addReportDefinition(this, result, new Object[] { "RS", "PR", "IT", "WD" });
        getReportDefinitions().putAll(result);
    }
}
