/*
 * Manages timesheet schemes attached to projects. Each scheme owns child entities that point, by
 * item id, at property sets holding timesheet settings. Lookups of a scheme's entities by item
 * type go through a synchronized LRU cache keyed by scheme id and item type, and every entity
 * creation empties that cache. TimesheetConfig objects are built from these entities; when a
 * scheme has no config entity, or no default scheme exists, one is created with a new property
 * set. Most generic getEntities lookups are refused in favor of getTimesheetSchemeEntities.
 */
package com.bravavex.timesheet.scheme;

import com.atlassian.core.ofbiz.util.EntityUtils;
import com.atlassian.core.util.map.EasyMap;
import com.atlassian.jira.permission.PermissionContextFactory;
import com.atlassian.jira.permission.PermissionTypeManager;
import com.atlassian.jira.project.ProjectManager;
import com.atlassian.jira.scheme.SchemeEntity;
import com.atlassian.jira.scheme.SchemeFactory;
import com.bravavex.scheme.AbstractSchemeManager;
import com.bravavex.timesheet.TimesheetException;
import com.opensymphony.module.propertyset.PropertySet;
import com.opensymphony.user.User;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.map.LRUMap;
import org.apache.log4j.Logger;
import org.ofbiz.core.entity.EntityUtil;
import org.ofbiz.core.entity.GenericEntityException;
import org.ofbiz.core.entity.GenericValue;

public class DefaultTimesheetSchemeManager extends AbstractSchemeManager
	implements TimesheetSchemeManager
{
	/**
	 * Logging
	 */
	private static final Logger log = Logger.getLogger(DefaultTimesheetSchemeManager.class);
	
	public static final String DEFAULT_NAME_KEY = "admin.schemes.timesheet.default.name";
	public static final String DEFAULT_DESCRIPTION_KEY = "admin.schemes.timesheet.default.description";
	public static final String DEFAULT_PERIOD = "+1W";
	public static final String DEFAULT_START_DATE = "BOW";
	public static final String DEFAULT_AGGREGATION_CRITERIA = "RS,PR,IS";
	
	/**
	 * Holds at most 1000 lists; the least recently used entry is dropped when a new key would go
	 * past that.
	 */
	private Map cache = Collections.synchronizedMap(new LRUMap(1000));

	public DefaultTimesheetSchemeManager(ProjectManager projectManager,
										 PermissionTypeManager typeManager,
										 PermissionContextFactory permissionContextFactory,
										 SchemeFactory schemeFactory)
	{
		super(projectManager, typeManager, permissionContextFactory, schemeFactory);
	}

	/**
	 * TimesheetScheme
	 */
	public String getSchemeEntityName()
	{
		return "TimesheetScheme";
	}
	
	/**
	 * TimesheetEntity
	 */  
	public String getEntityName()
	{
		return "TimesheetEntity";
	}
	
	/**
	 * ProjectScheme
	 */  
	public String getAssociationType()
	{
		return "ProjectScheme";
	}
	
	/**
	 * Timesheet
	 */  
	public String getSchemeDesc()
	{
		return "Timesheet";
	}
	
	public Map getSchemeEntityFields(final GenericValue _scheme, final SchemeEntity _schemeEntity)
	{
		TimesheetSchemeEntity schemeEntity = (TimesheetSchemeEntity)_schemeEntity;
		// The map's keys are the column names that toTimesheetSchemeEntityObject reads back, with
		// the owning scheme stored by its id.
		return EasyMap.build("scheme", _scheme.getLong("id"),
											"itemType", schemeEntity.getItemType(),
											"itemId", schemeEntity.getItemId());
	}
	
	public TimesheetSchemeEntity toTimesheetSchemeEntityObject(GenericValue _gvSchemeEntity)
	{
		// Constructor argument order is entity id, item type, item id, then the owning scheme's
		// id.
		return new TimesheetSchemeEntity(_gvSchemeEntity.getLong("id"), _gvSchemeEntity.getString("itemType"), 
																		_gvSchemeEntity.getLong("itemId"), _gvSchemeEntity.getLong("scheme"));
	}

	public List toTimesheetSchemeEntityObjects(List _schemeEntities)
	{
		List schemeEntities = new ArrayList();
		for (Iterator iterator = _schemeEntities.iterator(); iterator.hasNext();)
		{
			GenericValue gv = (GenericValue) iterator.next();
			schemeEntities.add(toTimesheetSchemeEntityObject(gv));
		}
		
		return schemeEntities;
	}

	public GenericValue createSchemeEntity(GenericValue _scheme, SchemeEntity _schemeEntity)
	    throws GenericEntityException
	{
		TimesheetSchemeEntity schemeEntity = (TimesheetSchemeEntity)_schemeEntity;
		try
		{
			// The finally block clears the cache even when creation throws, so no cached list can
			// lack a newly created row.
			return EntityUtils.createValue(getEntityName(), getSchemeEntityFields(_scheme, _schemeEntity));
		}
		finally
		{
			clearCache();
		}
	}

	public GenericValue copySchemeEntity(final GenericValue _scheme, final GenericValue _entity)
		throws GenericEntityException
	{
		final Long itemId = _entity.getLong("itemId");
		// Reads the source entity's property set and copies its period, start date and aggregation
		// criteria into a freshly created property set, so the copy has its own settings storage.
		PropertySet ps = TimesheetConfig.getConfig(itemId);
		TimesheetConfig timesheetConfig = new TimesheetConfig();
		timesheetConfig.setPeriod(ps.getString("period"));
		timesheetConfig.setStartDate(ps.getString("startDate"));
		timesheetConfig.setAggregationCriteria(ps.getString("aggregationCriteria"));
		return createSchemeEntity(_scheme, timesheetConfig.getTimesheetSchemeEntity());
	}

	public String getDefaultDescriptionKey()
	{
		return DEFAULT_DESCRIPTION_KEY;
	}

	public String getDefaultNameKey()
	{
		return	DEFAULT_NAME_KEY;
	}

	public GenericValue getTimesheetScheme(GenericValue _project)
		throws GenericEntityException
	{
		// A project is expected to have at most one timesheet scheme here.
		return EntityUtil.getOnly(getSchemes(_project));
	}

	public GenericValue getDefaultTimesheetScheme()
		throws GenericEntityException
	{
		GenericValue gvScheme = getDefaultScheme();
		if (gvScheme == null)
		{
			// On first use the default scheme is created together with one config entity holding
			// the default period, start date and aggregation criteria.
			gvScheme = createDefaultScheme();
	    	TimesheetConfig timesheetConfig = new TimesheetConfig();
	    	timesheetConfig.setPeriod(DEFAULT_PERIOD);
	    	timesheetConfig.setStartDate(DEFAULT_START_DATE);
	    	timesheetConfig.setAggregationCriteria(DEFAULT_AGGREGATION_CRITERIA);
			SchemeEntity timesheetSchemeEntity = timesheetConfig.getTimesheetSchemeEntity();
			createSchemeEntity(gvScheme, timesheetSchemeEntity);
		}
		
		return gvScheme;
	}

	public TimesheetConfig getDefaultTimesheetConfig()
	throws TimesheetException
	{
    	TimesheetConfig timesheetConfig = null;
		try
		{
			GenericValue timesheetScheme = getDefaultTimesheetScheme();
			timesheetConfig = getTimesheetConfig(timesheetScheme);
		}
		catch (GenericEntityException e)
		{
			e.printStackTrace();
			// Database errors are rethrown as TimesheetException, with the original error kept as
			// the cause.
			throw new TimesheetException("DefaultTimesheetConfig fails due to ...", e);
		}
		return timesheetConfig;
	}

	public TimesheetConfig getTimesheetConfig(final GenericValue _scheme)
		throws GenericEntityException
	{
    	return getTimesheetConfig(getTimesheetConfigSchemeEntity(_scheme));
	}

	public TimesheetConfig getTimesheetConfig(final TimesheetSchemeEntity _timesheetSchemeEntity)
	        throws GenericEntityException
	{
	    return new TimesheetConfig(_timesheetSchemeEntity);
	}

	public TimesheetSchemeEntity getTimesheetConfigSchemeEntity(GenericValue _scheme)
		throws GenericEntityException
	{
		List list = getTimesheetSchemeEntities(_scheme, "timesheetConfig");
		TimesheetSchemeEntity timesheetSchemeEntity;
		// A scheme without a config entity gets one here, backed by an empty new property set, so
		// callers always receive an entity; when several exist, the first in the list is used.
		if(list.isEmpty())
		{
        	TimesheetConfig timesheetConfig = new TimesheetConfig();
			timesheetSchemeEntity = timesheetConfig.getTimesheetSchemeEntity();
			createSchemeEntity(_scheme, timesheetSchemeEntity);
		}
		else
		{
	        GenericValue gvSchemeEntity = (GenericValue)list.get(0);
	        timesheetSchemeEntity = toTimesheetSchemeEntityObject(gvSchemeEntity);
		}

		return timesheetSchemeEntity;
	}

	public List getTimesheetTemplatesSchemeEntities(final GenericValue _scheme)
		throws GenericEntityException
	{
		return toTimesheetSchemeEntityObjects(getTimesheetSchemeEntities(_scheme, "timesheetTemplates"));
	}

	protected List getSchemeEntities(final GenericValue _scheme, final Map _params) throws GenericEntityException
	{
		// Follows the relation named "Child" plus the entity name, ChildTimesheetEntity, filtered
		// by the given field values; a null result becomes an empty list.
		List result = _scheme.getRelatedByAnd("Child" + getEntityName(), _params);
		if (result == null)
			result = Collections.EMPTY_LIST;
		return result;
	}

	public synchronized List getTimesheetSchemeEntities(GenericValue scheme, final String _itemType)
	throws GenericEntityException
	{
		final String cacheKey = createCacheKey(scheme, _itemType);
		List result = (List) cache.get(cacheKey);
		// On a miss the query result is stored, so later calls return the same list instance until
		// the cache is cleared.
		if (result == null)
		{
			if (_itemType == null)
			{
				result = getSchemeEntities(scheme, null);
			}
			else
			{
				result = getSchemeEntities(scheme, EasyMap.build("itemType", _itemType));
			}
			if (result == null)
				result = Collections.EMPTY_LIST;
			if (log.isDebugEnabled())
				log.debug("Caching " + result.size() + " entities for cache key: " + cacheKey);
			cache.put(cacheKey, result);
		}		
		return result;
	}

	private String createCacheKey(GenericValue scheme, final String _itemType)
	{
		// For scheme id 12 and item type "timesheetConfig" the key is "12-timesheetConfig"; a null
		// item type gives "12-null", which caches the unfiltered list.
		return scheme.getLong("id") + "-" + _itemType;
	}
	
	private synchronized void clearCache()
	{
		if (log.isDebugEnabled())
			log.debug("Clearing workflow scheme entity cache, had " + cache.size() + " entries");
		cache.clear();
	}
	
	public List getEntities(GenericValue _scheme)
			throws GenericEntityException
	{
		// Of the getEntities overloads, this scheme-only form is the one that returns a result; it
		// lists every entity of the scheme through the cache.
		return getTimesheetSchemeEntities(_scheme, null);
	}
	
	public List getEntities(final GenericValue scheme, final Long entityTypeId)
	throws GenericEntityException
	{
		// This and the other typed getEntities overloads end by throwing IllegalArgumentException,
		// which points callers at getTimesheetSchemeEntities.
		throw new IllegalArgumentException("Use getTimesheetSchemeEntities ...");
	}
	
	public List getEntities(GenericValue _scheme, final String entityTypeId)
	throws GenericEntityException
	{
		getTimesheetSchemeEntities(_scheme, entityTypeId);
		throw new IllegalArgumentException("Use getTimesheetSchemeEntities ...");
	}
	
	public List getEntities(final GenericValue scheme, final Long entityTypeId, final String parameter)
			throws GenericEntityException
	{
		throw new IllegalArgumentException("Use getTimesheetSchemeEntities ...");
	}
	
	public List getEntities(final GenericValue scheme, final String type, final Long entityTypeId)
		throws GenericEntityException
	{
		throw new IllegalArgumentException("Use getTimesheetSchemeEntities ...");
	}
	
	public boolean hasSchemeAuthority(final Long entityType, final GenericValue entity)
    {
		// Permission checks do not apply to timesheet schemes, so both hasSchemeAuthority forms
		// throw UnsupportedOperationException.
		throw new UnsupportedOperationException("SchemeAuthority(Long, GenericValue ) has no sense for Timesheet Scheme");
    }

	public boolean hasSchemeAuthority(final Long entityType, final GenericValue entity, final User user, final boolean issueCreation)
    {
		throw new UnsupportedOperationException("SchemeAuthority(Long, GenericValue, User) has no sense for Timesheet Scheme");
    }

}
