package com.bravavex.jira.notification.type;

import com.atlassian.core.user.UserUtils;
import com.atlassian.jira.ComponentManager;
import com.atlassian.jira.event.issue.IssueEvent;
import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.notification.NotificationRecipient;
import com.atlassian.jira.notification.NotificationType;
import com.atlassian.jira.security.JiraAuthenticationContext;
import com.atlassian.jira.security.PermissionManager;
import com.atlassian.jira.web.bean.I18nBean;
import com.opensymphony.user.User;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.ofbiz.core.entity.GenericValue;

/**
 * Notification type whose recipients are the users holding a permission (getPermission()) on the issue of
 * the event, through the permission scheme of its project.
 */
public abstract class AbstractPermissionBasedNotificationType implements NotificationType
{
    protected final JiraAuthenticationContext jiraAuthenticationContext;

    public AbstractPermissionBasedNotificationType(final JiraAuthenticationContext _jiraAuthenticationContext)
    {
        jiraAuthenticationContext = _jiraAuthenticationContext;
    }

    public abstract int getPermission();

    public abstract List getRecipients(IssueEvent _event, GenericValue _project);

    public abstract String getDisplayName();

    /**
     * The notification argument plays no part: recipients come from the permission on the event's project.
     */
    public List getRecipients(final IssueEvent _event, final String _argument)
    {
        return getRecipients(_event, _event.getIssue().getProject());
    }

    /**
     * One recipient per user holding getPermission() on the issue.
     */
    protected List getRecipientsByPermission(final Issue _issue)
    {
        PermissionManager permissionManager = ComponentManager.getInstance().getPermissionManager();
        List recipients = new ArrayList();
        for (Iterator it = UserUtils.getAllUsers().iterator(); it.hasNext();)
            {
            User user = (User) it.next();
            if (permissionManager.hasPermission(getPermission(), _issue, user))
                {
                recipients.add(new NotificationRecipient(user));
                }
            }
        return recipients;
    }

    /**
     * The text of the key in the language of the current user.
     */
    protected String getDisplayName(final String _i18nKey)
    {
        return new I18nBean(jiraAuthenticationContext.getUser()).getText(_i18nKey);
    }
}
