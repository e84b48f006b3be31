// Stand-in for the workload report plug-in's ReportDefinition: a report's ordered aggregation criteria, keyed like "RS,PR,IS".
package com.atlassian.jira.plugin.report.provider;

import com.atlassian.jira.plugin.report.workload.provider.WorkloadReportDefinitionProvider;

import java.util.LinkedHashMap;
import java.util.Map;

public class ReportDefinition
{
	private final String key;
	private final Map reportElements;

	public ReportDefinition(String _key, Map _reportElements)
	{
		key = _key;
		reportElements = _reportElements;
	}

	/** Puts in _definitions, under its key, the definition of the provider's elements of these keys, in order. */
	public static void addReportDefinition(WorkloadReportDefinitionProvider _provider, Map _definitions, Object[] _elementKeys)
	{
		final Map elements = new LinkedHashMap();
		final StringBuilder key = new StringBuilder();
		for (int i = 0; i < _elementKeys.length; i++)
		{
			final ReportElement element = _provider.getReportElement(String.valueOf(_elementKeys[i]));
			if (element == null)
				throw new IllegalArgumentException("Unknown report element [" + _elementKeys[i] + "]");
			elements.put(element.getKey(), element);
			key.append(i == 0 ? "" : ",").append(element.getKey());
		}
		_definitions.put(key.toString(), new ReportDefinition(key.toString(), elements));
	}

	public String getkey()
	{
		return key;
	}

	public String getDescription()
	{
		return "report.workload.definition." + key;
	}

	public Map getReportElements()
	{
		return reportElements;
	}
}
