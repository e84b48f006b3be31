// Stand-in for JIRA 4's SchemeManager: schemes (permission, notification, timesheet...) and their project associations.
package com.atlassian.jira.scheme;

import java.util.List;

import org.ofbiz.core.entity.GenericEntityException;
import org.ofbiz.core.entity.GenericValue;

public interface SchemeManager
{
	List getSchemes() throws GenericEntityException;

	GenericValue getScheme(Long id) throws GenericEntityException;

	GenericValue getScheme(String name) throws GenericEntityException;

	List getSchemes(GenericValue project) throws GenericEntityException;

	GenericValue createScheme(String name, String description) throws GenericEntityException;

	void updateScheme(GenericValue scheme) throws GenericEntityException;

	/** With its entities and project associations. */
	void deleteScheme(Long id) throws GenericEntityException;

	/** "Copy of NAME", with a copy of each entity. */
	GenericValue copyScheme(GenericValue scheme) throws GenericEntityException;

	void addSchemeToProject(GenericValue project, GenericValue scheme) throws GenericEntityException;

	void removeSchemesFromProject(GenericValue project) throws GenericEntityException;

	List getProjects(GenericValue scheme) throws GenericEntityException;

	/** Id 0, null if not created yet. */
	GenericValue getDefaultScheme() throws GenericEntityException;

	GenericValue createDefaultScheme() throws GenericEntityException;

	List getEntities(GenericValue scheme) throws GenericEntityException;

	GenericValue createSchemeEntity(GenericValue scheme, SchemeEntity entity) throws GenericEntityException;
}
