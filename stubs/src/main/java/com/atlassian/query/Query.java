// Stand-in for JIRA 4's com.atlassian.query.Query: the AND-ed clauses recorded by the JQL builder.
package com.atlassian.query;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class Query {
	/** One "field = value" (or "field in (values)") condition; field is "project", "reporter" or "customfield_N". */
	public static class Clause {
		private final String field;
		private final Collection values;

		public Clause(String _field, Collection _values) {
			field = _field;
			values = _values;
		}

		public String getField() { return field; }
		public Collection getValues() { return values; }
		public String toString() { return field + (values.size() == 1 ? " = " + values.iterator().next() : " in " + values); }
	}

	private final List clauses;

	public Query(List _clauses) {
		clauses = Collections.unmodifiableList(new ArrayList(_clauses));
	}

	public List getClauses() {
		return clauses;
	}

	public String toString() {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < clauses.size(); i++) {
			sb.append(i == 0 ? "" : " AND ").append(clauses.get(i));
		}
		return sb.toString();
	}
}
