// Stand-in for JIRA 4's DefaultCustomFieldManager: CustomField rows of the in-memory entity engine.
package com.atlassian.jira.issue;

import com.atlassian.core.ofbiz.CoreFactory;
import com.atlassian.jira.exception.DataAccessException;
import com.atlassian.jira.issue.fields.CustomField;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import org.apache.log4j.Logger;
import org.ofbiz.core.entity.GenericEntityException;
import org.ofbiz.core.entity.GenericValue;
import org.ofbiz.core.util.UtilMisc;

public class DefaultCustomFieldManager implements CustomFieldManager {
	private static final Logger log = Logger.getLogger(DefaultCustomFieldManager.class);

	public List getCustomFieldObjects() {
		try {
			List fields = new ArrayList();
			for (Iterator it = CoreFactory.getGenericDelegator().findAll("CustomField", UtilMisc.toList("id")).iterator(); it.hasNext();)
				fields.add(new CustomField((GenericValue) it.next()));
			return fields;
		} catch (GenericEntityException e) {
			throw new DataAccessException(e);
		}
	}

	public CustomField getCustomFieldObject(Long _id) {
		for (Iterator it = getCustomFieldObjects().iterator(); it.hasNext();) {
			CustomField field = (CustomField) it.next();
			if (field.getIdAsLong().equals(_id))
				return field;
		}
		return null;
	}

	/** id "customfield_10000" (or the bare number). */
	public CustomField getCustomFieldObject(String _id) {
		try {
			return _id == null ? null : getCustomFieldObject(Long.valueOf(_id.substring(_id.lastIndexOf('_') + 1)));
		} catch (NumberFormatException e) {
			return null;
		}
	}

	public CustomField getCustomFieldObjectByName(String _name) {
		for (Iterator it = getCustomFieldObjects().iterator(); it.hasNext();) {
			CustomField field = (CustomField) it.next();
			if (field.getName().equals(_name))
				return field;
		}
		return null;
	}

	public CustomField createCustomField(String _name, String _description, String _typeKey, String _searcherKey) {
		Map fields = new HashMap();
		fields.put("name", _name);
		fields.put("description", _description);
		fields.put("customfieldtypekey", _typeKey);
		fields.put("customfieldsearcherkey", _searcherKey);
		try {
			// Only the CustomField row is written; JIRA's createCustomField also sets up the
			// field's configuration scheme and context.
			return new CustomField(CoreFactory.getGenericDelegator().create("CustomField", fields));
		} catch (GenericEntityException e) {
			throw new DataAccessException(e);
		}
	}

	/** Nothing is cached in the stand-in: the fields are read from the store on every call. */
	public void refresh() {
		log.debug(getCustomFieldObjects().size() + " custom fields");
	}
}
