// Stand-in for JIRA 4's IssueTypeSchemeManager: an issue type scheme is a FieldConfigScheme row of field "issuetype"
// with OptionConfiguration rows (its issue type ids), given to a project by a ConfigurationContext row.
package com.atlassian.jira.issue.fields.config.manager;

import com.atlassian.jira.ofbiz.AbstractRowManager;

import java.util.List;

import org.ofbiz.core.entity.GenericEntityException;
import org.ofbiz.core.entity.GenericValue;

public class IssueTypeSchemeManager extends AbstractRowManager {
	private static final String FIELD_ID = "issuetype";

	public GenericValue getScheme(String _name) throws GenericEntityException {
		return findFirst("FieldConfigScheme", fields("name", _name, "fieldid", FIELD_ID));
	}

	public GenericValue create(String _name, String _description, List _issueTypeIds) throws GenericEntityException {
		GenericValue scheme = getOrCreate("FieldConfigScheme", fields("name", _name, "fieldid", FIELD_ID), fields("description", _description));
		for (int i = 0; i < _issueTypeIds.size(); i++) {
			getOrCreate("OptionConfiguration", fields("fieldid", FIELD_ID, "fieldconfig", scheme.getLong("id"), "optionid", _issueTypeIds.get(i)),
					fields("sequence", new Long(i)));
		}
		return scheme;
	}

	public void addSchemeToProject(GenericValue _project, GenericValue _scheme) throws GenericEntityException {
		replace("ConfigurationContext", fields("project", _project.getLong("id"), "key", FIELD_ID), fields("fieldconfigscheme", _scheme.getLong("id")));
	}
}
