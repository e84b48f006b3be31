// Stand-in for JIRA 4's DefaultProjectRoleManager: ProjectRole and ProjectRoleActor rows of the entity engine, read without cache.
package com.atlassian.jira.security.roles;

import com.atlassian.core.ofbiz.CoreFactory;
import com.atlassian.core.user.UserUtils;
import com.atlassian.jira.exception.DataAccessException;
import com.opensymphony.user.EntityNotFoundException;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import org.ofbiz.core.entity.GenericEntityException;
import org.ofbiz.core.entity.GenericValue;
import org.ofbiz.core.util.UtilMisc;

public class DefaultProjectRoleManager implements ProjectRoleManager {
	public static final String GROUP_ACTOR = "atlassian-group-role-actor";

	public ProjectRole getProjectRole(Long _id) {
		return firstRole("id", _id);
	}

	public ProjectRole getProjectRole(String _name) {
		return firstRole("name", _name);
	}

	private ProjectRole firstRole(String _field, Object _value) {
		List rows = find("ProjectRole", UtilMisc.toMap(_field, _value));
		return rows.isEmpty() ? null : toRole((GenericValue) rows.get(0));
	}

	public ProjectRole createRole(ProjectRole _role) {
		if (getProjectRole(_role.getName()) != null)
			throw new IllegalArgumentException("A project role named '" + _role.getName() + "' already exists");
		try {
			return toRole(CoreFactory.getGenericDelegator().create("ProjectRole", UtilMisc.toMap("name", _role.getName(), "description", _role.getDescription())));
		} catch (GenericEntityException e) {
			throw new DataAccessException(e);
		}
	}

	public Set getUsersInRole(ProjectRole _role, Long _projectId) {
		Set users = new LinkedHashSet();
		for (Iterator it = find("ProjectRoleActor", UtilMisc.toMap("pid", _projectId, "projectroleid", _role.getId())).iterator(); it.hasNext();) {
			GenericValue actor = (GenericValue) it.next();
			String parameter = actor.getString("roletypeparameter");
			// Any actor whose type is not the group type is taken as a user name in this stub.
			// JIRA resolves each actor through its registered role actor type.
			if (GROUP_ACTOR.equals(actor.getString("roletype"))) {
				users.addAll(UserUtils.getUsersInGroup(parameter));
			} else {
				try {
					users.add(UserUtils.getUser(parameter));
				} catch (EntityNotFoundException e) {
					// actor of a removed user: holds nobody
				}
			}
		}
		return users;
	}

	private ProjectRole toRole(GenericValue _gv) {
		return new ProjectRoleImpl(_gv.getLong("id"), _gv.getString("name"), _gv.getString("description"));
	}

	private List find(String _entity, Map _fields) {
		try {
			return CoreFactory.getGenericDelegator().findByAnd(_entity, _fields);
		} catch (GenericEntityException e) {
			throw new DataAccessException(e);
		}
	}
}
