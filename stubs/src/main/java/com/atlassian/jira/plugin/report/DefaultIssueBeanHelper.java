// Stand-in for the report plug-in's DefaultIssueBeanHelper: an issue's custom field values by field name.
package com.atlassian.jira.plugin.report;

import com.atlassian.jira.ComponentManager;
import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.issue.fields.CustomField;

import java.util.Date;

public class DefaultIssueBeanHelper
{
	private static final DefaultIssueBeanHelper instance = new DefaultIssueBeanHelper();

	public static DefaultIssueBeanHelper getInstance()
	{
		return instance;
	}

	public Date getCustomFieldDateValue(Issue _issue, String _cfName)
	{
		return (Date) getCustomFieldValue(_issue, _cfName);
	}

	public String getCustomFieldStringValue(Issue _issue, String _cfName)
	{
		final Object value = getCustomFieldValue(_issue, _cfName);
		return value == null ? null : value.toString();
	}

	protected Object getCustomFieldValue(Issue _issue, String _cfName)
	{
		final CustomField customField = ComponentManager.getInstance().getCustomFieldManager().getCustomFieldObjectByName(_cfName);
		if (customField == null)
			throw new IllegalArgumentException("Unknown custom field [" + _cfName + "]");
		return customField.getValue(_issue);
	}
}
