/*
 * Web action for the entities of a timesheet scheme; its constructor only passes the version
 * helper up to its timesheet-aware parent.
 */
package com.bravavex.timesheet.scheme.actions;

import com.bravavex.jira.util.JIRAVersionHelper;

import java.util.List;

public class ViewTimesheetSchemeEntities extends com.bravavex.timesheet.scheme.actions.SchemeTimesheetAwareAction {

	private static final long serialVersionUID = 1L;
	private List timesheetTemplatesSchemeEntities;
	private List timesheetTemplates;

	public ViewTimesheetSchemeEntities( JIRAVersionHelper _jiraVersionHelper){
		super(_jiraVersionHelper);
	}
}
