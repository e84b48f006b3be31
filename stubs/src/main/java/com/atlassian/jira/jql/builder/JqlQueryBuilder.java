// Stand-in for JIRA 4's JqlQueryBuilder.
package com.atlassian.jira.jql.builder;

import com.atlassian.query.Query;

public class JqlQueryBuilder {
	private final JqlClauseBuilder where = new JqlClauseBuilder();

	public static JqlQueryBuilder newBuilder() {
		return new JqlQueryBuilder();
	}

	public JqlClauseBuilder where() {
		return where;
	}

	public Query buildQuery() {
		return where.buildQuery();
	}
}
