package com.bravavex.timesheet.scheme;

import com.bravavex.util.PropertySetUtil;
import com.opensymphony.module.propertyset.PropertySet;

public class TimesheetTemplate {

	private TimesheetSchemeEntity timesheetSchemeEntity; 
	
	protected PropertySet config;


	public TimesheetTemplate(TimesheetSchemeEntity _timesheetSchemeEntity) {
		timesheetSchemeEntity = _timesheetSchemeEntity;	
	}

	public PropertySet getConfig() {
		if (config == null) {
			Long itemId = timesheetSchemeEntity.getItemId();
			config = PropertySetUtil.getPropertySet(getEntityName(), itemId);
		}
		
		return config;
	}
	
	protected String getEntityName() {
		return TimesheetTemplate.class.getName();
	}
	
	public String getStartDate() {
		String startDate = getConfig().getString(TimesheetSchemeConstants.TIMESHEET_CONFIG_START_DATE);
		return startDate;
	}
	
	public void setStartDate(String _startDate) {
		getConfig().setString(TimesheetSchemeConstants.TIMESHEET_CONFIG_START_DATE,  _startDate);
	}

	public String getPeriod() {
		String period = getConfig().getString(TimesheetSchemeConstants.TIMESHEET_CONFIG_PERIOD);
		return period;
	}
	
	public void setPeriod(String _period) {
		getConfig().setString(TimesheetSchemeConstants.TIMESHEET_CONFIG_PERIOD,  _period);
	}
}
