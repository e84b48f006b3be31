// Stand-in for JIRA 4's ProjectManager (projects and project categories).
package com.atlassian.jira.project;

import java.util.Collection;
import java.util.Map;
import org.ofbiz.core.entity.GenericValue;

public interface ProjectManager {
	GenericValue getProject(Long id);
	Project getProjectObj(Long id);
	Project getProjectObjByKey(String key);
	Project getProjectObjByName(String name);
	Collection getProjects();
	/** Stand-in (JIRA 3's ProjectUtils.createProject): fields key, name, description, lead, url. */
	GenericValue createProject(Map fields);
	/** The assignee type is not kept. */
	Project createProject(String name, String key, String description, String lead, String url, Long assigneeType);
	GenericValue createProjectCategory(String name, String description);
	GenericValue getProjectCategoryByName(String name);
	void setProjectCategory(GenericValue project, GenericValue category);
}
