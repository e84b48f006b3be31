// Stand-in for JIRA 4's ProjectRoleImpl (value object of a ProjectRole row).
package com.atlassian.jira.security.roles;

public class ProjectRoleImpl implements ProjectRole {
	private final Long id;
	private final String name;
	private final String description;

	public ProjectRoleImpl(String _name, String _description) {
		this(null, _name, _description);
	}

	public ProjectRoleImpl(Long _id, String _name, String _description) {
		id = _id;
		name = _name;
		description = _description;
	}

	public Long getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getDescription() {
		return description;
	}
}
