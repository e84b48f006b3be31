/*
 * Implements TimesheetManager on top of JIRA services. Two boolean application options record
 * whether timesheet management is activated and configured. Scheme and config lookups go from a
 * worklog to its issue, the issue's project and that project's timesheet scheme, turning entity
 * errors into TimesheetException. refreshTimesheets searches every issue of the timesheet project,
 * reads each as a timesheet and links to it the worklogs its owner wrote between its start and end
 * dates.
 */
package com.bravavex.timesheet;

import com.atlassian.jira.bc.issue.worklog.ExtendedWorklogService;
import com.atlassian.jira.config.properties.ApplicationProperties;
import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.issue.search.SearchException;
import com.atlassian.jira.issue.search.SearchProvider;
import com.atlassian.jira.issue.search.SearchRequest;
import com.atlassian.jira.issue.search.SearchResults;
import com.atlassian.jira.issue.worklog.ExtendedWorklog;
import com.atlassian.jira.issue.worklog.Worklog;
import com.atlassian.jira.project.Project;
import com.atlassian.jira.project.ProjectManager;
import com.bravavex.jira.issue.worklog.WorklogHelper;
import com.bravavex.timesheet.scheme.TimesheetConfig;
import com.bravavex.timesheet.scheme.TimesheetSchemeManager;
import com.bravavex.timesheet.service.DefaultTimesheetService;
import com.opensymphony.user.User;

import java.sql.Timestamp;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;
import org.ofbiz.core.entity.EntityExpr;
import org.ofbiz.core.entity.EntityOperator;
import org.ofbiz.core.entity.GenericEntityException;
import org.ofbiz.core.entity.GenericValue;
import org.ofbiz.core.util.UtilMisc;

public class DefaultTimesheetManager extends AbstractTimesheetManager implements TimesheetManager{

    private static final Logger log = Logger.getLogger(DefaultTimesheetManager.class);

    protected final ApplicationProperties applicationProperties;
    protected final TimesheetSchemeManager timesheetSchemeManager;
    protected final DefaultTimesheetService timesheetService;
    protected final ProjectManager projectManager;

    protected final DefaultTimesheetService defaultTimesheetService;
    protected final WorklogHelper worklogHelper;
    protected final ExtendedWorklogService worklogService;

    public DefaultTimesheetManager(ApplicationProperties _applicationProperties,
    		TimesheetSchemeManager _timesheetSchemeManager, DefaultTimesheetService _timesheetService,
    		ProjectManager _projectManager, SearchProvider _searchProvider, 
    		DefaultTimesheetService _defaultTimesheetService, WorklogHelper _worklogHelper,
    		ExtendedWorklogService _worklogService) {
    	// The superclass keeps the search provider that getSearchResults uses in
    	// refreshTimesheets.
    	super(_searchProvider);
        this.applicationProperties = _applicationProperties;
        this.timesheetSchemeManager = _timesheetSchemeManager;
        this.timesheetService = _timesheetService;
        this.defaultTimesheetService = _defaultTimesheetService;
        this.projectManager = _projectManager;
        this.worklogHelper = _worklogHelper;
        this.worklogService = _worklogService;
    }
    
    /**
     * Tells whether or not TimesheetManagement is activated
     */
    @Override
    public boolean isTimesheetManagementActivated() {
        // Reads the option that the setter below writes; both use the same name, so a rename must
        // change both.
        return applicationProperties.getOption("bravavex.timesheet.activated");
    }

    @Override
    public void setTimesheetManagementActivated() {
    	// Only ever writes true; no method here sets the flag back to false.
    	applicationProperties.setOption("bravavex.timesheet.activated", true);
	}

    /**
     * Tells wheter or not TimesheetManagement scheme is configured
     */
    @Override
    public boolean isTimesheetManagementConfigured() {
        // Same pattern as activation, under its own option name.
        return applicationProperties.getOption("bravavex.timesheet.configured");
    }

    @Override
    public void setTimesheetManagementConfigured() {
    	applicationProperties.setOption("bravavex.timesheet.configured", true);
	}

    public GenericValue getTimesheetScheme(Issue _issue) throws TimesheetException {
        // Resolves through the issue's project, so all issues of one project get the same scheme.
        return getTimesheetScheme(_issue.getProjectObject());
    }

    public GenericValue getTimesheetScheme(Project _projectObject) throws TimesheetException {
        GenericValue timesheetScheme = null;
        try {
            // A null result is returned unchanged; getTimesheetConfig treats it as no scheme
            // defined.
            timesheetScheme = timesheetSchemeManager.getTimesheetScheme(_projectObject.getGenericValue());
        } catch (GenericEntityException e) {
            e.printStackTrace();
            throw new TimesheetException(e);
        }
        return timesheetScheme;
    }

    @Override
    public TimesheetConfig getTimesheetConfig(Worklog _worklog) throws TimesheetException {
        TimesheetConfig timesheetConfig = null;
        // The GenericEntityException caught below can only come from getTimesheetConfig, because
        // getTimesheetScheme already turns its own into TimesheetException, which passes straight
        // to the caller.
        try {
            Issue issue = _worklog.getIssue();
            GenericValue timesheetScheme = this.getTimesheetScheme(issue);
            if (timesheetScheme!=null) {
                timesheetConfig = timesheetSchemeManager.getTimesheetConfig(timesheetScheme);
            } else {
                // With no scheme this logs a warning and the method returns null, so callers must
                // check the result.
                log.warn("Not TimesheetConfig defined for Issue ["+issue.getId()+"]");
            }
        } catch (GenericEntityException e) {
            e.printStackTrace();
            throw new TimesheetException(e);
        }
        return timesheetConfig;
    }
    
    public void refreshTimesheets() throws TimesheetException {
        // The project is looked up by its key, which a rename keeps; getSearchRequest needs a
        // non-null project.
        Project project = projectManager.getProjectObjByKey(TimesheetConstants.TIMESHEET_PROJECT_KEY);
        if (project == null)
            throw new TimesheetException("Timesheet project [" + TimesheetConstants.TIMESHEET_PROJECT_KEY + "] not found ...");
        // Both building and running the search receive the timesheet administrator as the user.
        User user = defaultTimesheetService.getTimesheetAdministrator();
    	SearchRequest sr = getSearchRequest(project, user);
    	
    	SearchResults srs;
		try {
			srs = getSearchResults(sr, user);
		} catch (SearchException e) {
            e.printStackTrace();
            throw new TimesheetException(e);
		}
    	
        // A null result counts as no issues, so the loop does nothing and the refresh ends
        // quietly.
        List issues = srs!=null?srs.getIssues():Collections.EMPTY_LIST;
        Iterator iterator = issues.iterator();
        while (iterator.hasNext()) {
        	Issue issue = (Issue) iterator.next();

        	// Each issue of the timesheet project is one timesheet; its dates and owner are read
        	// from that issue.
        	Timesheet ts = new TimesheetImpl(issue);
        	
            // Reading the dates can throw TimesheetException, which ends the whole refresh.
            Timestamp startDate = new Timestamp(ts.getStartDate().getTime());
            Timestamp endDate = new Timestamp(ts.getEndDate().getTime());
        	
        	
            // The owner is the issue reporter, as TimesheetImpl.getOwner returns it, matched by
            // user name against the worklog author.
            EntityExpr ownerExpr = new EntityExpr("author", EntityOperator.EQUALS, ts.getOwner().getName());
            List worklogs;
			// Any failure in this block ends the refresh and is reported to the caller.
			try {
				// For a timesheet with start S and end E reported by user u, this fetches the
				// worklog actions between S and E whose author is u.
				worklogs = worklogHelper.getWorklogActions(startDate, endDate, UtilMisc.toList(ownerExpr), null);
	            Iterator itWorklogs = worklogs.iterator();
	            while (itWorklogs.hasNext()) {
	            	GenericValue worklogAction = (GenericValue) itWorklogs.next();
	            	ExtendedWorklog extendedWorklog = worklogService.convertToExtendedWorklog(worklogAction);
	            	// Links by worklog id to the timesheet issue id and passes the worklog's own
	            	// status rather than setting a new one.
	            	worklogService.linkWorklogToTimesheet(extendedWorklog.getId(), ts.getIssue().getId(), extendedWorklog.getWorklogStatus());
	            }
			} catch (Exception e) {
				e.printStackTrace();
				throw new TimesheetException(e);
			}
        }
    	
    }
}
