/*
 * Links worklogs to timesheets when JIRA fires worklog-created or worklog-updated events, and only
 * while timesheet management is activated. For each such event it asks TimesheetManager for the
 * worklog's TimesheetConfig, then has DefaultTimesheetService find the matching Timesheet and link
 * the worklog to it. A worklog without a config is only logged. The static block registers the
 * class with EventListenerUtils under a fixed name when the class is loaded, before any instance
 * exists.
 */
package com.bravavex.timesheet.event.issue;

import com.atlassian.jira.event.issue.AbstractIssueEventListener;
import com.atlassian.jira.event.issue.IssueEvent;
import com.atlassian.jira.event.type.EventType;
import com.atlassian.jira.issue.worklog.Worklog;
import com.bravavex.jira.util.EventListenerUtils;
import com.bravavex.timesheet.Timesheet;
import com.bravavex.timesheet.TimesheetException;
import com.bravavex.timesheet.TimesheetManager;
import com.bravavex.timesheet.scheme.TimesheetConfig;
import com.bravavex.timesheet.service.DefaultTimesheetService;

import org.apache.log4j.Logger;

public class TimesheetWorklogEventListener extends AbstractIssueEventListener {

	private static final Logger log = Logger.getLogger(TimesheetWorklogEventListener.class);
	protected TimesheetManager timesheetManager ;
	protected DefaultTimesheetService timesheetService;

	static {
		EventListenerUtils.registerListener("Bravavex Timesheet Worklog Listener", TimesheetWorklogEventListener.class);
	}
	public TimesheetWorklogEventListener(TimesheetManager timesheetManager, DefaultTimesheetService _timesheetService) {
		this.timesheetManager = timesheetManager;
		this.timesheetService = _timesheetService;
	}


	@Override
	public boolean isInternal() {
		return true;
	}

	public void workflowEvent(IssueEvent _event) {
		// Until activateTimesheetManagement has marked management activated, every event is
		// ignored.
		if (timesheetManager.isTimesheetManagementActivated()) {
			// Deleted-worklog events match neither branch, so they are ignored here.
			if (isWorklogCreatedEvent(_event)) {
				createTimesheetLink(_event);	
			} else if (isWorklogUpdatedEvent(_event)) {
				updateTimesheetLink(_event);
			}
			
		}
	}
	protected void createTimesheetLink(IssueEvent _event) {
		try {
			Worklog worklog = _event.getWorklog();
			TimesheetConfig timesheetConfig = timesheetManager.getTimesheetConfig(worklog);
			// A null config means the worklog falls under no timesheet configuration; the worklog
			// is then left unlinked.
			if (timesheetConfig!=null) {
				Timesheet timesheet = timesheetService.getTimesheet(worklog, timesheetConfig);
				timesheetService.linkWorklogToTimesheet(timesheet, worklog, "Created");
			} else {
				log.warn("Not TimesheetConfig defined for Worklog [" + worklog.getId() + "]");
			}
		} catch (TimesheetException e) {
			
			// The exception is logged and not rethrown, so a linking failure does not propagate
			// out of the event handling.
			log.error(e.getLocalizedMessage(), e);
		}
		
	}
	/**
	 * Same lookup and link steps as createTimesheetLink, passing the same "Created" label and
	 * logging a TimesheetException the same way.
	 */
	protected void updateTimesheetLink(IssueEvent _event) {
		try {
			Worklog worklog = _event.getWorklog();
			TimesheetConfig timesheetConfig = timesheetManager.getTimesheetConfig(worklog);
			if (timesheetConfig!=null) {
				Timesheet timesheet = timesheetService.getTimesheet(worklog,timesheetConfig);
				timesheetService.linkWorklogToTimesheet(timesheet, worklog, "Created");
			} else {
				log.warn("Not TimesheetConfig defined for Worklog [" + worklog.getId() + "]");
			}
		} catch (TimesheetException e) {
			log.error(e.getLocalizedMessage(), e);
		}
	}
	

	protected boolean isWorklogEvent(IssueEvent _event) {
		// True when the event type is worklog created, updated or deleted.
		return isWorklogCreatedEvent(_event) || isWorklogUpdatedEvent(_event) || isWorklogDeletedEvent(_event);
	}
	protected boolean isWorklogCreatedEvent(IssueEvent _event) {
		// The constant is compared with the event's id, so an event with a null type id yields
		// false rather than an exception.
		return (EventType.ISSUE_WORKLOGGED_ID.equals(_event.getEventTypeId()));
	}
	protected boolean isWorklogUpdatedEvent(IssueEvent _event) {
		return (EventType.ISSUE_WORKLOG_UPDATED_ID.equals(_event.getEventTypeId()));
	}
	protected boolean isWorklogDeletedEvent(IssueEvent _event) {
		return (EventType.ISSUE_WORKLOG_DELETED_ID.equals(_event.getEventTypeId()));
	}

}
