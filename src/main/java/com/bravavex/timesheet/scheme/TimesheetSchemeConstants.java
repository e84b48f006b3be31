/*
 * Names shared by the timesheet scheme code: entity names, field keys for scheme entries, and
 * property keys under which configuration and template settings are stored.
 */
package com.bravavex.timesheet.scheme;

public interface TimesheetSchemeConstants {

	public static final String SCHEME_ENTITY_NAME = "TimesheetScheme"; //$NON-NLS-1$
	public static final String TIMESHEET_ENTITY_NAME = "TimesheetEntity"; //$NON-NLS-1$

	public static final String SCHEME_DESC = "Timesheet"; //$NON-NLS-1$
	/**
	 * SCHEME_ID and SCHEME_ENTITY_ID hold the same value, "id".
	 */
	public static final String SCHEME_ID = "id"; //$NON-NLS-1$
	
	public static final String SCHEME_ENTITY_ID = "id"; //$NON-NLS-1$
	public static final String SCHEME_ENTITY_ITEM_TYPE = "itemType"; //$NON-NLS-1$
	public static final String SCHEME_ENTITY_ITEM_ID = "itemId"; //$NON-NLS-1$
	public static final String SCHEME_ENTITY_SCHEME = "scheme"; //$NON-NLS-1$

	public static final String TIMESHEET_CONFIG = "timesheetConfig"; //$NON-NLS-1$
	/**
	 * TimesheetTemplate reads and writes start date and period under these keys, so changing a
	 * value leaves settings saved under the old key unread.
	 */
	public static final String TIMESHEET_CONFIG_START_DATE = "startDate"; //$NON-NLS-1$
	public static final String TIMESHEET_CONFIG_PERIOD = "period"; //$NON-NLS-1$
	public static final String TIMESHEET_CONFIG_AGGREGATION_CRITERIA = "aggregationCriteria"; //$NON-NLS-1$

	public static final String TIMESHEET_TEMPLATES = "timesheetTemplates"; //$NON-NLS-1$
	public static final String TIMESHEET_TEMPLATES_EVENT = "event"; //$NON-NLS-1$
	public static final String TIMESHEET_TEMPLATES_L10N = "location"; //$NON-NLS-1$
	public static final String TIMESHEET_TEMPLATES_MAIL = "mailTemplate"; //$NON-NLS-1$
}
