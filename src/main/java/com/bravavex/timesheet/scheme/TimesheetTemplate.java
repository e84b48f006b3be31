/*
 * Wraps one template scheme entity and exposes its start date and period as strings held in a
 * property set. The set is chosen by an entity name and the entity's item id.
 */
package com.bravavex.timesheet.scheme;

import com.bravavex.util.PropertySetUtil;
import com.opensymphony.module.propertyset.PropertySet;

public class TimesheetTemplate {

	private TimesheetSchemeEntity timesheetSchemeEntity; 
	
	protected PropertySet config;


	public TimesheetTemplate(TimesheetSchemeEntity _timesheetSchemeEntity) {
		timesheetSchemeEntity = _timesheetSchemeEntity;	
	}

	/**
	 * Built on the first call from getEntityName() and the entity's item id, then cached in the
	 * field; every getter and setter below goes through it.
	 */
	public PropertySet getConfig() {
		if (config == null) {
			Long itemId = timesheetSchemeEntity.getItemId();
			config = PropertySetUtil.getPropertySet(getEntityName(), itemId);
		}
		
		return config;
	}
	
	/**
	 * The default is this class's fully qualified name; a subclass can override it to keep its
	 * settings under another entity name.
	 */
	protected String getEntityName() {
		return TimesheetTemplate.class.getName();
	}
	
	public String getStartDate() {
		return getConfig().getString(TimesheetSchemeConstants.TIMESHEET_CONFIG_START_DATE);
	}
	
	public void setStartDate(String _startDate) {
		getConfig().setString(TimesheetSchemeConstants.TIMESHEET_CONFIG_START_DATE,  _startDate);
	}

	public String getPeriod() {
		return getConfig().getString(TimesheetSchemeConstants.TIMESHEET_CONFIG_PERIOD);
	}
	
	public void setPeriod(String _period) {
		getConfig().setString(TimesheetSchemeConstants.TIMESHEET_CONFIG_PERIOD,  _period);
	}
}
