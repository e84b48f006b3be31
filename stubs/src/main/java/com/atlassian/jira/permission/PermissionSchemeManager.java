// Stand-in for JIRA 4's PermissionSchemeManager: PermissionScheme rows and their SchemePermissions rows (scheme, permission, type, parameter).
package com.atlassian.jira.permission;

import com.atlassian.jira.ofbiz.AbstractRowManager;

import org.ofbiz.core.entity.GenericEntityException;
import org.ofbiz.core.entity.GenericValue;

public class PermissionSchemeManager extends AbstractRowManager {

	/** The scheme of that name, null if none. */
	public GenericValue getScheme(String _name) throws GenericEntityException {
		return findFirst("PermissionScheme", fields("name", _name));
	}

	public GenericValue createScheme(String _name, String _description) throws GenericEntityException {
		return delegator().create("PermissionScheme", fields("name", _name, "description", _description));
	}

	/** Grants the permission to the type/parameter in the scheme, unless it already is. */
	public GenericValue addSchemePermission(GenericValue _scheme, Long _permission, String _type, String _parameter) throws GenericEntityException {
		return getOrCreate("SchemePermissions", fields("scheme", _scheme.getLong("id"), "permission", _permission, "type", _type, "parameter", _parameter),
				fields());
	}
}
