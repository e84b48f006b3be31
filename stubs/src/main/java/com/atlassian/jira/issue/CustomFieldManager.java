// Stand-in for JIRA 4's CustomFieldManager.
package com.atlassian.jira.issue;

import com.atlassian.jira.issue.fields.CustomField;
import java.util.List;

public interface CustomFieldManager {
	CustomField getCustomFieldObject(Long id);
	CustomField getCustomFieldObject(String id);
	CustomField getCustomFieldObjectByName(String name);
	List getCustomFieldObjects();
	/** Stand-in form of JIRA's createCustomField: global field of the given type and searcher keys. */
	CustomField createCustomField(String name, String description, String typeKey, String searcherKey);
	void refresh();
}
