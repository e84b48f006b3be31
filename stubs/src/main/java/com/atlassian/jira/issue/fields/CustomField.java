// Stand-in for JIRA 4's CustomField (CustomFieldImpl): a CustomField row whose values per issue are
// CustomFieldValue rows (dates in datevalue, numbers in numbervalue, text in stringvalue/textvalue).
package com.atlassian.jira.issue.fields;

import com.atlassian.core.ofbiz.CoreFactory;
import com.atlassian.jira.exception.DataAccessException;
import com.atlassian.jira.issue.Issue;
import java.sql.Timestamp;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.ofbiz.core.entity.GenericEntityException;
import org.ofbiz.core.entity.GenericValue;
import org.ofbiz.core.util.UtilMisc;

public class CustomField {
	public static final String CUSTOM_FIELD_PREFIX = "customfield_";

	private final GenericValue gv;

	public CustomField(GenericValue _customFieldGV) {
		gv = _customFieldGV;
	}

	public String getId() { return CUSTOM_FIELD_PREFIX + gv.getLong("id"); }
	public Long getIdAsLong() { return gv.getLong("id"); }
	public String getName() { return gv.getString("name"); }
	public GenericValue getGenericValue() { return gv; }

	private Map valueKey(Issue _issue) {
		return UtilMisc.toMap("issue", _issue.getId(), "customfield", getIdAsLong());
	}

	/** The stored value of the issue: a Timestamp, Double or String; null when none. */
	public Object getValue(Issue _issue) {
		try {
			List values = CoreFactory.getGenericDelegator().findByAnd("CustomFieldValue", valueKey(_issue));
			if (values.isEmpty())
				return null;
			GenericValue value = (GenericValue) values.get(0);
			String[] columns = { "datevalue", "numbervalue", "stringvalue", "textvalue" };
			for (int i = 0; i < columns.length; i++) {
				if (value.get(columns[i]) != null)
					return value.get(columns[i]);
			}
			return null;
		} catch (GenericEntityException e) {
			throw new DataAccessException(e);
		}
	}

	/** Sets the issue's value, replacing any stored one; null removes it. */
	public void createValue(Issue _issue, Object _value) {
		try {
			CoreFactory.getGenericDelegator().removeByAnd("CustomFieldValue", valueKey(_issue));
			if (_value != null) {
				Map row = new HashMap(valueKey(_issue));
				if (_value instanceof Date) {
					row.put("datevalue", new Timestamp(((Date) _value).getTime()));
				} else if (_value instanceof Number) {
					row.put("numbervalue", Double.valueOf(((Number) _value).doubleValue()));
				} else {
					String text = _value.toString();
					row.put(text.length() > 255 ? "textvalue" : "stringvalue", text);
				}
				CoreFactory.getGenericDelegator().create("CustomFieldValue", row);
			}
		} catch (GenericEntityException e) {
			throw new DataAccessException(e);
		}
	}

	public String toString() {
		return getName();
	}
}
