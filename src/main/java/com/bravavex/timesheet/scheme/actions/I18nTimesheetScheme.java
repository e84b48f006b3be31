/*
 * Empty interface; the actions use its fully qualified name as the resource bundle name.
 */
package com.bravavex.timesheet.scheme.actions;

public interface I18nTimesheetScheme {
	
}
