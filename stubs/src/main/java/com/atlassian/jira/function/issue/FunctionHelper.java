// Stand-in for the JIRA-side FunctionHelper of the worklog extension: sets an issue's custom field value by field name.
package com.atlassian.jira.function.issue;

import com.atlassian.jira.ComponentManager;
import com.atlassian.jira.issue.IssueFieldUpdateException;
import com.atlassian.jira.issue.MutableIssue;
import com.atlassian.jira.issue.fields.CustomField;
import java.sql.Timestamp;

public class FunctionHelper {
	public static void updateCustomFieldDate(MutableIssue _issue, String _customFieldName, Timestamp _date) throws IssueFieldUpdateException {
		updateCustomField(_issue, _customFieldName, _date);
	}

	public static void updateCustomField(MutableIssue _issue, String _customFieldName, Object _value) throws IssueFieldUpdateException {
		CustomField field = ComponentManager.getInstance().getCustomFieldManager().getCustomFieldObjectByName(_customFieldName);
		if (field == null) {
			throw new IssueFieldUpdateException("Unknown custom field [" + _customFieldName + "]");
		}
		try {
			field.createValue(_issue, _value);
		} catch (RuntimeException e) {
			throw new IssueFieldUpdateException("Update of custom field [" + _customFieldName + "] failed on " + _issue.getKey(), e);
		}
	}
}
