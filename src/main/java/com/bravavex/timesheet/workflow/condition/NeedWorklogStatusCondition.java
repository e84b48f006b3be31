/*
 * Workflow condition that passes only when the worklogStatus set in the condition's arguments
 * equals the worklogStatus in the transition's transient variables.
 */
package com.bravavex.timesheet.workflow.condition;

import com.atlassian.jira.ComponentManager;
import com.atlassian.jira.workflow.condition.AbstractJiraCondition;
import com.bravavex.timesheet.service.DefaultTimesheetService;
import com.opensymphony.module.propertyset.PropertySet;

import java.util.Map;

/**
 * A condition that checks if a needed worklogStatus matches the current one
 */
public class NeedWorklogStatusCondition extends AbstractJiraCondition
{
    protected DefaultTimesheetService timesheetService = (DefaultTimesheetService) ComponentManager
            .getComponentInstanceOfType(DefaultTimesheetService.class);

    public boolean passesCondition(Map _transientVars, Map _args, PropertySet _ps)
    {
        boolean passed = false;

        String neededWorklogStatus = (String) _args.get("worklogStatus");
        String currentWorklogStatus = (String) _transientVars.get("worklogStatus");
        // If either value is missing the condition fails; the String comparison is exact and
        // case-sensitive, so the configured and current status must match character for character.
        if ((neededWorklogStatus != null) && (currentWorklogStatus != null))
        {
            passed = neededWorklogStatus.equals(currentWorklogStatus);
        }

        return passed;
    }
}
