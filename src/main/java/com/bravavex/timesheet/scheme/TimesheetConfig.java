/*
 * Wraps the property set that stores one timesheet configuration (start date, period and
 * aggregation criteria) together with the scheme entity that points at it. The no-argument
 * constructor creates a new property set at once. The entity constructor waits to load it until
 * getConfig is first called, and every getter and setter goes through getConfig.
 */
package com.bravavex.timesheet.scheme;

import com.bravavex.util.PropertySetUtil;
import com.opensymphony.module.propertyset.PropertySet;

import org.ofbiz.core.entity.GenericEntityException;

public class TimesheetConfig
{
	private TimesheetSchemeEntity timesheetSchemeEntity;
	
	protected PropertySet config;

	public TimesheetConfig() throws GenericEntityException
	{
        // Creates a new property set and an entity that points at its id. If creation throws, the
        // error goes on to the caller.
        try
        {
			config = PropertySetUtil.createPropertySet(getEntityName(), null);
			timesheetSchemeEntity = new TimesheetSchemeEntity("timesheetConfig", new Long(config.getLong("id")));
		}
        catch (GenericEntityException e)
        {
            e.printStackTrace();
            throw e;
        }
	}

	public TimesheetConfig(final TimesheetSchemeEntity _timesheetSchemeEntity)
	{
		timesheetSchemeEntity = _timesheetSchemeEntity;
	}

	public static PropertySet getConfig(final Long _itemId)
	{
		return PropertySetUtil.getPropertySet(getEntityName(), _itemId);
	}
	
	public PropertySet getConfig()
	{
		if (config == null)
		{
			// The scheme entity's item id is the id of the property set stored under the
			// TimesheetConfig entity name.
			final Long itemId = timesheetSchemeEntity.getItemId();
			config = getConfig(itemId);
		}
		return config;
	}

	protected static String getEntityName()
	{
		return "TimesheetConfig";
	}

	public String getStartDate()
	{
		return getConfig().getString("startDate");
	}

	public void setStartDate(final String _startDate)
	{
		getConfig().setString("startDate", _startDate);
	}

	public String getPeriod()
	{
		return getConfig().getString("period");
	}

	public void setPeriod(final String _period)
	{
		getConfig().setString("period", _period);
	}

	public String getAggregationCriteria()
	{
		String aggregationCriteria = getConfig().getString("aggregationCriteria");
		// An unset value reads as the default criteria, so a config made by the no-argument
		// constructor reports "RS,PR,IS" until a value is stored.
		if (aggregationCriteria == null)
			aggregationCriteria = DefaultTimesheetSchemeManager.DEFAULT_AGGREGATION_CRITERIA;
		return aggregationCriteria;
	}

	public void setAggregationCriteria(final String _aggregationCriteria)
	{
		getConfig().setString("aggregationCriteria", _aggregationCriteria);
	}

	public TimesheetSchemeEntity getTimesheetSchemeEntity()
	{
		return timesheetSchemeEntity;
	}
}
