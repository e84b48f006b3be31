// Stand-in for JIRA 4's JqlClauseBuilder (and ConditionBuilder): records the clauses, all AND-ed.
package com.atlassian.jira.jql.builder;

import com.atlassian.query.Query;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class JqlClauseBuilder {
	/** Stand-in for JIRA 4's ConditionBuilder: completes a clause on one field. */
	public class ConditionBuilder {
		private final String field;

		ConditionBuilder(String _field) {
			field = _field;
		}

		public JqlClauseBuilder eq(Object _value) {
			return add(field, Collections.singletonList(_value));
		}
	}

	private final List clauses = new ArrayList();

	private JqlClauseBuilder add(String _field, List _values) {
		clauses.add(new Query.Clause(_field, _values));
		return this;
	}

	/** Clauses are always AND-ed in the stand-in. */
	public JqlClauseBuilder defaultAnd() {
		return this;
	}

	public ConditionBuilder project() {
		return new ConditionBuilder("project");
	}

	public JqlClauseBuilder project(Long... _projectIds) {
		return add("project", Arrays.asList(_projectIds));
	}

	public JqlClauseBuilder reporterUser(String _userName) {
		return add("reporter", Collections.singletonList(_userName));
	}

	public ConditionBuilder customField(Long _customFieldId) {
		return new ConditionBuilder("customfield_" + _customFieldId);
	}

	public Query buildQuery() {
		return new Query(clauses);
	}
}
