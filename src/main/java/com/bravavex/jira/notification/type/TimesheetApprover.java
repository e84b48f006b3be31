/*
 * Notification type whose recipients are the users who hold the approve-worklog custom permission
 * on the event's issue. The inherited getRecipientsByPermission does the lookup, using the
 * permission that getPermission returns.
 */
package com.bravavex.jira.notification.type;

import com.atlassian.jira.event.issue.IssueEvent;
import com.atlassian.jira.security.CustomPermissions;
import com.atlassian.jira.security.JiraAuthenticationContext;

import java.util.List;

import org.ofbiz.core.entity.GenericValue;

public class TimesheetApprover extends AbstractPermissionBasedNotificationType
{
    public static final String ID = "Timesheet_Approver";

    public TimesheetApprover(final JiraAuthenticationContext _jiraAuthenticationContext)
    {
        super(_jiraAuthenticationContext);
    }

    @Override
    public List getRecipients(IssueEvent _event, GenericValue _project)
    {
        return getRecipientsByPermission(_event.getIssue());
    }

    @Override
    public int getPermission()
    {
        return CustomPermissions.APPROVE_WORKLOG;
    }

    @Override
    public String getDisplayName()
    {
        return getDisplayName("admin.notification.types.timesheet.approver");
    }

}
