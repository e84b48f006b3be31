// Stand-in for JIRA 4's ProjectRoleManager (roles and their actors per project, entity engine backed).
package com.atlassian.jira.security.roles;

import java.util.Set;

public interface ProjectRoleManager {
	ProjectRole getProjectRole(Long id);

	ProjectRole getProjectRole(String name);

	ProjectRole createRole(ProjectRole projectRole);

	/** User actors, and members of group actors. */
	Set getUsersInRole(ProjectRole projectRole, Long projectId);
}
