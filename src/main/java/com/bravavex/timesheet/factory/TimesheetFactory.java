/*
 * Contract for configuring and activating timesheet management, giving a project the default
 * timesheet scheme, and obtaining the timesheet issue type; DefaultTimesheetFactory implements it.
 */
package com.bravavex.timesheet.factory;

import com.atlassian.jira.issue.issuetype.IssueType;
import com.bravavex.factories.FactoryException;

import org.ofbiz.core.entity.GenericValue;

public interface TimesheetFactory {

	void configureTimesheetManagement() throws FactoryException;

	void activateTimesheetManagement() throws FactoryException;

	void initProjectTimesheetScheme(GenericValue _project) throws Exception;

	IssueType getIssueType()  throws FactoryException ;
}
