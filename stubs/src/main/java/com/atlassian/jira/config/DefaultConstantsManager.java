// Stand-in for JIRA 4's DefaultConstantsManager: IssueType/Status rows of the in-memory entity engine,
// seeded with JIRA's default issue types and statuses, and an in-memory translation store.
package com.atlassian.jira.config;

import com.atlassian.core.ofbiz.CoreFactory;
import com.atlassian.jira.exception.DataAccessException;
import com.atlassian.jira.issue.IssueConstantImpl;
import com.atlassian.jira.issue.issuetype.IssueType;
import com.atlassian.jira.issue.status.Status;
import java.util.*;
import org.ofbiz.core.entity.GenericEntityException;
import org.ofbiz.core.entity.GenericValue;
import org.ofbiz.core.util.UtilMisc;

public class DefaultConstantsManager implements ConstantsManager {
	private static final String[][] DEFAULTS = { { "IssueType", "1", "Bug", "/images/icons/bug.gif" },
			{ "IssueType", "2", "New Feature", "/images/icons/newfeature.gif" }, { "IssueType", "3", "Task", "/images/icons/task.gif" },
			{ "IssueType", "4", "Improvement", "/images/icons/improvement.gif" }, { "Status", "1", "Open", "/images/icons/status_open.gif" },
			{ "Status", "3", "In Progress", "/images/icons/status_inprogress.gif" }, { "Status", "4", "Reopened", "/images/icons/status_reopened.gif" },
			{ "Status", "5", "Resolved", "/images/icons/status_resolved.gif" }, { "Status", "6", "Closed", "/images/icons/status_closed.gif" } };

	/**
	 * Translations are kept only in this object's map and vanish with it, while JIRA keeps them
	 * stored with each constant.
	 */
	private final Map<String, String[]> translations = new HashMap<>();

	public DefaultConstantsManager() {
		refreshIssueTypes();
		refreshStatuses();
	}

	/** The rows of one constant entity ordered by sequence; JIRA's defaults are created when there are none. */
	private List<GenericValue> constants(String _type) {
		try {
			List rows = CoreFactory.getGenericDelegator().findAll(_type, UtilMisc.toList("sequence"));
			// JIRA never creates constants while reading them; this stub seeds JIRA's defaults
			// whenever an entity has no rows, so emptying one brings them back on the next read.
			if (rows.isEmpty()) {
				for (int i = 0; i < DEFAULTS.length; i++)
					if (DEFAULTS[i][0].equals(_type))
						CoreFactory.getGenericDelegator().create(_type, UtilMisc.toMap("id", DEFAULTS[i][1], "name", DEFAULTS[i][2],
								"iconurl", DEFAULTS[i][3], "sequence", Long.valueOf(i)));
				rows = CoreFactory.getGenericDelegator().findAll(_type, UtilMisc.toList("sequence"));
			}
			return rows;
		} catch (GenericEntityException e) {
			throw new DataAccessException(e);
		}
	}

	private GenericValue find(String _type, String _field, String _value) {
		for (GenericValue gv : constants(_type))
			if (_value != null && _value.equals(gv.getString(_field)))
				return gv;
		return null;
	}

	/** New constants take the next numeric id and sequence of their entity. */
	private GenericValue create(String _type, Map _fields) {
		long max = 0;
		List<GenericValue> rows = constants(_type);
		for (GenericValue row : rows) {
			try {
				max = Math.max(max, Long.parseLong(row.getString("id")));
			} catch (NumberFormatException e) {
				// ids that are not numbers do not take part in numbering
			}
		}
		_fields.put("id", String.valueOf(max + 1));
		if (_fields.get("sequence") == null)
			_fields.put("sequence", Long.valueOf(rows.size()));
		try {
			return CoreFactory.getGenericDelegator().create(_type, _fields);
		} catch (GenericEntityException e) {
			throw new DataAccessException(e);
		}
	}

	private IssueConstantImpl object(String _type, String _id) {
		GenericValue gv = find(_type, "id", _id);
		return gv == null ? null : new IssueConstantImpl(gv);
	}

	public GenericValue getConstantByName(String _type, String _name) { return find(_type, "name", _name); }
	public IssueType getIssueTypeObject(String _id) { return object(ISSUE_TYPE_CONSTANT_TYPE, _id); }
	public List getAllIssueTypes() { return constants(ISSUE_TYPE_CONSTANT_TYPE); }
	public Status getStatusObject(String _id) { return object(STATUS_CONSTANT_TYPE, _id); }
	public GenericValue getStatusByName(String _name) { return getConstantByName(STATUS_CONSTANT_TYPE, _name); }

	public GenericValue createIssueType(String _name, Long _sequence, String _style, String _description, String _iconurl) {
		return create(ISSUE_TYPE_CONSTANT_TYPE, UtilMisc.toMap("name", _name, "sequence", _sequence, "style", _style,
				"description", _description, "iconurl", _iconurl));
	}

	public GenericValue createStatus(String _name, String _description, String _iconurl) {
		return create(STATUS_CONSTANT_TYPE, UtilMisc.toMap("name", _name, "description", _description, "iconurl", _iconurl));
	}

	/** Nothing is cached: re-reads the rows, seeding the defaults when the store has been emptied. */
	public void refreshIssueTypes() { constants(ISSUE_TYPE_CONSTANT_TYPE); }
	public void refreshStatuses() { constants(STATUS_CONSTANT_TYPE); }

	public void setTranslation(String _type, String _id, Locale _locale, String _name, String _description) {
		translations.put(_type + "/" + _id + "/" + _locale, new String[] { _name, _description });
	}

	public String[] getTranslation(String _type, String _id, Locale _locale) {
		return translations.get(_type + "/" + _id + "/" + _locale);
	}
}
