package com.bravavex.factories.permissions;

import java.util.List;

/** Each permission is granted to the type ("group", "projectrole", "reporter"...) once per parameter. */
public class PermissionSchemeEntitiesDescriptor {

	private final int[] permissions;
	private final String type;
	private final List params;

	public PermissionSchemeEntitiesDescriptor(int[] _permissions, String _type, List _params) {
		permissions = _permissions;
		type = _type;
		params = _params;
	}

	public int[] getPermissions() {
		return permissions;
	}

	public String getType() {
		return type;
	}

	/** null when the type takes none. */
	public List getParams() {
		return params;
	}
}
