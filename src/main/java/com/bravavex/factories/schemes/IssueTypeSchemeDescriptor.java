/*
 * Value object for one issue type scheme a model wants: its name, its description and the names of
 * its issue types. SchemeConfigFactory turns those names into ids through ConstantsMappingManager.
 */
package com.bravavex.factories.schemes;

import java.util.List;

public class IssueTypeSchemeDescriptor {

	private final String name;
	private final String description;
	private final List issueTypeNames;

	public IssueTypeSchemeDescriptor(String _name, String _description, List _issueTypeNames) {
		name = _name;
		description = _description;
		issueTypeNames = _issueTypeNames;
	}

	public String getName() {
		return name;
	}

	public String getDescription() {
		return description;
	}

	public List getIssueTypeNames() {
		return issueTypeNames;
	}
}
