// Stand-in for the workload report plug-in's IReportDefinitionProvider: the report definitions offered, by key.
package com.atlassian.jira.plugin.report.provider;

import java.util.Map;

public interface IReportDefinitionProvider
{
	/** Key ("RS,PR,IS") -> ReportDefinition, in offering order. */
	Map getReportDefinitions();

	ReportDefinition getReportDefinition(String _key);

	void refreshReportElements();
}
