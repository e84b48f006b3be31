// Stand-in for the workload report plug-in's ReportElement: one aggregation criterion of a report definition.
package com.atlassian.jira.plugin.report.provider;

import com.atlassian.jira.issue.worklog.ExtendedWorklog;

import fr.kaamelot.reporter.IGroupCriterion;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/** RS groups by author, PR by project, IS by issue (name per params "showKey", "showSummary"), IT by issue type, WD by day. */
public class ReportElement implements IGroupCriterion
{
	public static final List KEYS = Arrays.asList(new String[] { "RS", "PR", "IS", "IT", "WD" });

	private final String key;

	public ReportElement(String _key)
	{
		if (!KEYS.contains(_key))
			throw new IllegalArgumentException("Unknown report element [" + _key + "]");
		key = _key;
	}

	public String getKey()
	{
		return key;
	}

	public String getI18nKeyField()
	{
		return "report.workload.element." + key;
	}

	public Object getGroupKey(Object _data)
	{
		final ExtendedWorklog worklog = (ExtendedWorklog) _data;
		switch (key)
		{
			case "RS": return worklog.getAuthor();
			case "PR": return worklog.getIssue().getProjectObject().getKey();
			case "IS": return worklog.getIssue().getKey();
			case "IT": return worklog.getIssue().getIssueTypeObject().getName();
			default: return new SimpleDateFormat("yyyy-MM-dd").format(worklog.getStartDate());
		}
	}

	public String getGroupName(Object _data, Map _params)
	{
		final ExtendedWorklog worklog = (ExtendedWorklog) _data;
		switch (key)
		{
			case "RS":
				return worklog.getAuthorFullName() != null ? worklog.getAuthorFullName() : worklog.getAuthor();
			case "PR":
				return worklog.getIssue().getProjectObject().getName();
			case "IS":
				final boolean showKey = !Boolean.FALSE.equals(_params.get("showKey"));
				final boolean showSummary = !Boolean.FALSE.equals(_params.get("showSummary"));
				final String issueKey = worklog.getIssue().getKey();
				final String summary = worklog.getIssue().getSummary();
				return showKey && showSummary ? issueKey + " " + summary : (showSummary ? summary : issueKey);
			case "IT":
				return worklog.getIssue().getIssueTypeObject().getNameTranslation();
			default:
				return String.valueOf(getGroupKey(_data));
		}
	}
}
