// Stand-in for the workload report plug-in's IReportDefinitionProvider: the report definitions offered, by key.
package com.atlassian.jira.plugin.report.provider;

import java.util.Map;

public interface IReportDefinitionProvider
{
	/** Definition key ("RS,PR,IS") -> ReportDefinition, in offering order. */
	Map getReportDefinitions();

	/** The definition of that key, null if none. */
	ReportDefinition getReportDefinition(String _key);

	/** Rebuilds the report elements and the definitions made of them. */
	void refreshReportElements();
}
