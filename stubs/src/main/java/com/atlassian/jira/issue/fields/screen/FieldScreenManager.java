// Stand-in for JIRA 4's FieldScreenManager, FieldScreenSchemeManager and IssueTypeScreenSchemeManager: FieldScreen (tabs,
// layout items), FieldScreenScheme (screen per operation) and IssueTypeScreenScheme (screen scheme per issue type) rows.
package com.atlassian.jira.issue.fields.screen;

import com.atlassian.jira.ofbiz.AbstractRowManager;

import org.ofbiz.core.entity.GenericEntityException;
import org.ofbiz.core.entity.GenericValue;

public class FieldScreenManager extends AbstractRowManager {

	public GenericValue createFieldScreen(String _name, String _description) throws GenericEntityException {
		return getOrCreate("FieldScreen", fields("name", _name), fields("description", _description));
	}

	public GenericValue addFieldScreenLayoutItem(GenericValue _screen, String _tabName, String _fieldId) throws GenericEntityException {
		Long screenId = _screen.getLong("id");
		GenericValue tab = getOrCreate("FieldScreenTab", fields("fieldscreen", screenId, "name", _tabName),
				fields("sequence", new Long(delegator().findByAnd("FieldScreenTab", fields("fieldscreen", screenId)).size())));
		Long tabId = tab.getLong("id");
		return getOrCreate("FieldScreenLayoutItem", fields("fieldscreentab", tabId, "fieldidentifier", _fieldId),
				fields("sequence", new Long(delegator().findByAnd("FieldScreenLayoutItem", fields("fieldscreentab", tabId)).size())));
	}

	public GenericValue createFieldScreenScheme(String _name, String _description) throws GenericEntityException {
		return getOrCreate("FieldScreenScheme", fields("name", _name), fields("description", _description));
	}

	/** _operation: 0 create, 1 edit, 2 view. */
	public GenericValue setFieldScreenSchemeItem(GenericValue _screenScheme, Long _operation, GenericValue _screen) throws GenericEntityException {
		return replace("FieldScreenSchemeItem", fields("fieldscreenscheme", _screenScheme.getLong("id"), "operation", _operation),
				fields("fieldscreen", _screen.getLong("id")));
	}

	public GenericValue getIssueTypeScreenScheme(String _name) throws GenericEntityException {
		return findFirst("IssueTypeScreenScheme", fields("name", _name));
	}

	public GenericValue createIssueTypeScreenScheme(String _name, String _description) throws GenericEntityException {
		return getOrCreate("IssueTypeScreenScheme", fields("name", _name), fields("description", _description));
	}

	public GenericValue setIssueTypeScreenSchemeEntity(GenericValue _scheme, String _issueTypeId, GenericValue _screenScheme) throws GenericEntityException {
		return replace("IssueTypeScreenSchemeEntity", fields("scheme", _scheme.getLong("id"), "issuetype", _issueTypeId),
				fields("fieldscreenscheme", _screenScheme.getLong("id")));
	}
}
