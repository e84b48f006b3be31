// Stand-in for JIRA 4's DefaultPermissionManager: global admin by group, project permissions from the project's permission scheme.
package com.atlassian.jira.security;

import com.atlassian.core.ofbiz.CoreFactory;
import com.atlassian.core.user.UserUtils;
import com.atlassian.jira.ComponentManager;
import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.security.roles.ProjectRole;
import com.atlassian.jira.security.roles.ProjectRoleManager;
import com.opensymphony.user.User;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import org.apache.log4j.Logger;
import org.ofbiz.core.entity.GenericDelegator;
import org.ofbiz.core.entity.GenericEntityException;
import org.ofbiz.core.entity.GenericValue;
import org.ofbiz.core.util.UtilMisc;

public class DefaultPermissionManager implements PermissionManager {
	private static final Logger log = Logger.getLogger(DefaultPermissionManager.class);
	public static final int ADMINISTER = 0, USE = 1, SYSTEM_ADMIN = 44;

	public boolean hasPermission(int _permission, User _user) {
		if (_user == null)
			return false;
		// Global permissions here come only from membership of the fixed groups
		// jira-administrators and jira-users, and any other permission id gives false. JIRA
		// instead reads which groups hold each global permission from its configuration.
		boolean admin = UserUtils.inGroup(_user, "jira-administrators");
		return _permission == ADMINISTER || _permission == SYSTEM_ADMIN ? admin : _permission == USE && (admin || UserUtils.inGroup(_user, "jira-users"));
	}

	public boolean hasPermission(int _permission, Issue _issue, User _user) {
		return inScheme(_issue.getProjectObject().getId(), _permission, _user, _issue.getReporterId());
	}

	public Collection getProjects(int _permission, User _user) {
		List projects = new ArrayList();
		try {
			for (Iterator it = CoreFactory.getGenericDelegator().findAll("Project", UtilMisc.toList("id")).iterator(); it.hasNext();) {
				GenericValue project = (GenericValue) it.next();
				if (inScheme(project.getLong("id"), _permission, _user, null))
					projects.add(project);
			}
		} catch (GenericEntityException e) {
			log.error("getProjects failed", e);
		}
		return projects;
	}

	/** Does one SchemePermissions row of the project's permission scheme grant the permission to the user? */
	protected boolean inScheme(Long _projectId, int _permission, User _user, String _reporter) {
		// A null user is refused here before any scheme row is read. JIRA lets an anonymous user
		// through a "group" grant that names no group, which stands for anyone.
		if (_user == null || _projectId == null)
			return false;
		GenericDelegator delegator = CoreFactory.getGenericDelegator();
		try {
			Map association = UtilMisc.toMap("sourceNodeId", _projectId, "sourceNodeEntity", "Project", "sinkNodeEntity", "PermissionScheme");
			for (Iterator schemes = delegator.findByAnd("NodeAssociation", association).iterator(); schemes.hasNext();) {
				Long schemeId = ((GenericValue) schemes.next()).getLong("sinkNodeId");
				for (Iterator it = delegator.findByAnd("SchemePermissions", UtilMisc.toMap("scheme", schemeId)).iterator(); it.hasNext();) {
					GenericValue row = (GenericValue) it.next();
					Long permission = row.getLong("permission");
					if (permission != null && permission.intValue() == _permission && grants(row.getString("type"), row.getString("parameter"), _projectId, _user, _reporter))
						return true;
				}
			}
		} catch (GenericEntityException e) {
			log.error("Permission " + _permission + " check failed on project " + _projectId, e);
		}
		return false;
	}

	protected boolean grants(String _type, String _parameter, Long _projectId, User _user, String _reporter) {
		if ("group".equals(_type))
			return _parameter == null || _parameter.length() == 0 || UserUtils.inGroup(_user, _parameter);
		if ("user".equals(_type))
			return _user.getName().equals(_parameter);
		if ("reporter".equals(_type))
			return _user.getName().equals(_reporter);
		if ("projectrole".equals(_type) && _parameter != null) {
			ProjectRoleManager roleManager = (ProjectRoleManager) ComponentManager.getComponentInstanceOfType(ProjectRoleManager.class);
			ProjectRole role = roleManager.getProjectRole(Long.valueOf(_parameter));
			return role != null && roleManager.getUsersInRole(role, _projectId).contains(_user);
		}
		// Other grant types are refused in this stub, such as JIRA's issue assignee and project
		// lead grants.
		return false;
	}
}
