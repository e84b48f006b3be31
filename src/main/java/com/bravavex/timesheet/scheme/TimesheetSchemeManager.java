/*
 * Contract for the timesheet scheme service. It extends the host's generic scheme manager with
 * lookups from a project to its scheme, from a scheme to its configuration entry and template
 * entries, and from stored GenericValue rows to TimesheetSchemeEntity objects. The actions look up
 * an implementation through the component manager and cast it to this type.
 * SchemeTimesheetAwareAction calls getTimesheetConfigSchemeEntity to build the TimesheetConfig it
 * edits.
 */
package com.bravavex.timesheet.scheme;

import com.atlassian.jira.scheme.SchemeEntity;
import com.atlassian.jira.scheme.SchemeManager;
import com.bravavex.timesheet.TimesheetException;

import java.util.List;
import java.util.Map;

import org.ofbiz.core.entity.GenericEntityException;
import org.ofbiz.core.entity.GenericValue;

public interface TimesheetSchemeManager extends SchemeManager {

	public String getSchemeEntityName();
	
	public String getEntityName();
	
	public String getAssociationType();

	public String getSchemeDesc();

	public GenericValue getTimesheetScheme(GenericValue project)
			throws GenericEntityException;

	public TimesheetSchemeEntity getTimesheetConfigSchemeEntity(GenericValue scheme)
		throws GenericEntityException;

	public TimesheetConfig getDefaultTimesheetConfig() throws TimesheetException;
	
	public TimesheetConfig getTimesheetConfig(GenericValue scheme) throws GenericEntityException;

	public TimesheetConfig getTimesheetConfig(TimesheetSchemeEntity entity) throws GenericEntityException;

	/**
	 * The list is raw, so callers cast its elements themselves.
	 */
	public List getTimesheetTemplatesSchemeEntities(GenericValue scheme)
	throws GenericEntityException;

	public Map getSchemeEntityFields(GenericValue scheme,
			SchemeEntity schemeEntity);

	public TimesheetSchemeEntity toTimesheetSchemeEntityObject(GenericValue entity);

	/**
	 * Takes and returns raw lists; each element is converted as in toTimesheetSchemeEntityObject.
	 */
	public List toTimesheetSchemeEntityObjects(List _entities);

	public GenericValue createSchemeEntity(GenericValue scheme,
			SchemeEntity entity) throws GenericEntityException;

	public GenericValue copySchemeEntity(GenericValue scheme,
			GenericValue schemeEntity) throws GenericEntityException;

	public GenericValue getDefaultTimesheetScheme() throws GenericEntityException;

	public String getDefaultDescriptionKey();
	public String getDefaultNameKey();

	public List getTimesheetSchemeEntities(GenericValue scheme, String type) throws GenericEntityException;

	public List getEntities(GenericValue scheme) throws GenericEntityException;
}
