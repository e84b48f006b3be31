// Stand-in for JIRA 4's PermissionManager (global and permission-scheme based checks).
package com.atlassian.jira.security;

import com.atlassian.jira.issue.Issue;
import com.opensymphony.user.User;
import java.util.Collection;

public interface PermissionManager {
	/** Global permission (0 = ADMINISTER). */
	boolean hasPermission(int permissionsId, User user);

	boolean hasPermission(int permissionsId, Issue issue, User user);

	/** Project rows. */
	Collection getProjects(int permissionId, User user);
}
