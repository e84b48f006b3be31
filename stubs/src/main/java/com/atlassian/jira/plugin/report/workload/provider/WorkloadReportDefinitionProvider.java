// Stand-in for the workload report plug-in's WorkloadReportDefinitionProvider: the report elements and definitions.
package com.atlassian.jira.plugin.report.workload.provider;

import com.atlassian.jira.plugin.report.provider.IReportDefinitionProvider;
import com.atlassian.jira.plugin.report.provider.ReportDefinition;
import com.atlassian.jira.plugin.report.provider.ReportElement;
import com.atlassian.jira.web.bean.I18nBean;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class WorkloadReportDefinitionProvider implements IReportDefinitionProvider
{
	public static final String I18N_BUNDLE = "com.atlassian.jira.plugin.report.workload.workload";

	private final Map reportElements = new LinkedHashMap();
	private final Map reportDefinitions = new LinkedHashMap();

	public WorkloadReportDefinitionProvider()
	{
		refreshReportElements();
	}

	public void refreshReportElements()
	{
		I18nBean.addPluginBundle(I18N_BUNDLE);
		reportElements.clear();
		for (Iterator it = ReportElement.KEYS.iterator(); it.hasNext();)
		{
			final String key = (String) it.next();
			reportElements.put(key, new ReportElement(key));
		}
		reportDefinitions.clear();
		initReports();
	}

	protected void initReports()
	{
		for (Iterator it = reportElements.keySet().iterator(); it.hasNext();)
		{
			ReportDefinition.addReportDefinition(this, reportDefinitions, new Object[] { it.next() });
		}
	}

	public ReportElement getReportElement(String _key)
	{
		return (ReportElement) reportElements.get(_key);
	}

	public Map getReportDefinitions()
	{
		return reportDefinitions;
	}

	/** The offered definition; else, for a list of known element keys ("RS,PR,IT"), one built for the caller; else null. */
	public ReportDefinition getReportDefinition(String _key)
	{
		ReportDefinition definition = (ReportDefinition) reportDefinitions.get(_key);
		if (definition == null && _key != null)
		{
			final String[] elementKeys = _key.split(",", -1);
			final Map built = new LinkedHashMap();
			for (int i = 0; i < elementKeys.length; i++)
			{
				if (getReportElement(elementKeys[i].trim()) == null)
					return null;
				elementKeys[i] = elementKeys[i].trim();
			}
			ReportDefinition.addReportDefinition(this, built, elementKeys);
			definition = (ReportDefinition) built.values().iterator().next();
		}
		return definition;
	}
}
