// Stand-in for the field configuration part of JIRA 4's FieldLayoutManager: FieldLayout (field configuration) rows with
// their FieldLayoutItem rows, and FieldLayoutScheme rows (field configuration per issue type).
package com.atlassian.jira.issue.fields.layout.field;

import com.atlassian.jira.ofbiz.AbstractRowManager;

import org.ofbiz.core.entity.GenericEntityException;
import org.ofbiz.core.entity.GenericValue;

public class FieldLayoutSchemeManager extends AbstractRowManager {

	public GenericValue createFieldLayout(String _name, String _description) throws GenericEntityException {
		return getOrCreate("FieldLayout", fields("name", _name), fields("description", _description));
	}

	public GenericValue setFieldLayoutItem(GenericValue _fieldLayout, String _fieldId, String _rendererType, boolean _hidden, boolean _required)
			throws GenericEntityException {
		return replace("FieldLayoutItem", fields("fieldlayout", _fieldLayout.getLong("id"), "fieldidentifier", _fieldId),
				fields("renderertype", _rendererType, "ishidden", String.valueOf(_hidden), "isrequired", String.valueOf(_required)));
	}

	public GenericValue getFieldLayoutScheme(String _name) throws GenericEntityException {
		return findFirst("FieldLayoutScheme", fields("name", _name));
	}

	public GenericValue createFieldLayoutScheme(String _name, String _description) throws GenericEntityException {
		return getOrCreate("FieldLayoutScheme", fields("name", _name), fields("description", _description));
	}

	public GenericValue setFieldLayoutSchemeEntity(GenericValue _scheme, String _issueTypeId, GenericValue _fieldLayout) throws GenericEntityException {
		return replace("FieldLayoutSchemeEntity", fields("scheme", _scheme.getLong("id"), "issuetype", _issueTypeId),
				fields("fieldlayout", _fieldLayout.getLong("id")));
	}
}
