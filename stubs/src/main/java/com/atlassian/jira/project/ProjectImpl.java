// Stand-in for JIRA 4's ProjectImpl: a Project over a Project GenericValue.
package com.atlassian.jira.project;

import org.ofbiz.core.entity.GenericValue;

public class ProjectImpl implements Project {
	private final GenericValue gv;

	public ProjectImpl(GenericValue _projectGV) {
		gv = _projectGV;
	}

	public Long getId() { return gv.getLong("id"); }
	public String getKey() { return gv.getString("key"); }
	public String getName() { return gv.getString("name"); }
	public GenericValue getGenericValue() { return gv; }

	public boolean equals(Object _o) {
		return _o instanceof Project && getId() != null && getId().equals(((Project) _o).getId());
	}

	public int hashCode() {
		return getId() == null ? 0 : getId().hashCode();
	}

	public String toString() {
		return getKey();
	}
}
