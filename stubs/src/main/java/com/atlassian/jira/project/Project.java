// Stand-in for JIRA 4's Project.
package com.atlassian.jira.project;

import org.ofbiz.core.entity.GenericValue;

public interface Project {
	Long getId();
	String getKey();
	String getName();
	GenericValue getGenericValue();
}
