/*
 * Workflow condition that passes when the timesheet service reports a worklog waiting for review
 * on the issue. The service is fetched from the component manager when the condition is built, and
 * a TimesheetException is printed and leaves the result false.
 */
package com.bravavex.timesheet.workflow.condition;

import com.atlassian.jira.ComponentManager;
import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.workflow.condition.AbstractJiraCondition;
import com.bravavex.timesheet.TimesheetException;
import com.bravavex.timesheet.service.DefaultTimesheetService;
import com.opensymphony.module.propertyset.PropertySet;

import java.util.Map;

/**
 * A condition that checks if a issue has worklog to be reviewed
 */
public class HasToReviewWorklogCondition extends AbstractJiraCondition
{
    protected DefaultTimesheetService timesheetService = (DefaultTimesheetService) ComponentManager
            .getComponentInstanceOfType(DefaultTimesheetService.class);

    public boolean passesCondition(Map _transientVars, Map _args, PropertySet _ps)
    {
        boolean passed = false;
        // With a worklogStatus transient variable present, the review check is skipped and the
        // condition fails.
        boolean isEvaluatingWorklogStatus = (_transientVars.get("worklogStatus") != null);

        if (!isEvaluatingWorklogStatus)
        {
            Issue issue = getIssue(_transientVars);
            try{
            	passed = timesheetService.hasToReviewWorklog(issue);
            	} catch (TimesheetException e) {
            		e.printStackTrace();
				}
        }
        return passed;
    }
}
