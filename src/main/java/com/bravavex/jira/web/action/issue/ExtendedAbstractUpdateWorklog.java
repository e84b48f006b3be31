/*
 * Base for update-worklog actions that takes five services from its caller. The three other
 * collaborators that the UpdateWorklog constructor needs come from the component container. The
 * lookup helpers are static because only static calls may appear in the super call's arguments.
 */
package com.bravavex.jira.web.action.issue;

import com.atlassian.jira.ComponentManager;
import com.atlassian.jira.bc.issue.comment.CommentService;
import com.atlassian.jira.bc.issue.worklog.WorklogService;
import com.atlassian.jira.issue.RendererManager;
import com.atlassian.jira.issue.fields.layout.field.FieldLayoutManager;
import com.atlassian.jira.security.roles.ProjectRoleManager;
import com.atlassian.jira.util.JiraDurationUtils;
import com.atlassian.jira.web.FieldVisibilityManager;
import com.atlassian.jira.web.action.issue.UpdateWorklog;
import com.atlassian.jira.web.util.OutlookDateManager;

public abstract class ExtendedAbstractUpdateWorklog extends UpdateWorklog
{

    public ExtendedAbstractUpdateWorklog(final WorklogService _worklogService, final CommentService _commentService, final ProjectRoleManager _projectRoleManager, final JiraDurationUtils _jiraDurationUtils, final OutlookDateManager _outlookDateManager)
    {
        // Argument order must match the parent constructor: field visibility manager, then field
        // layout manager, then renderer manager.
        super(_worklogService, _commentService, _projectRoleManager, _jiraDurationUtils, _outlookDateManager, getFieldVisibilityManager(), getFieldLayoutManager(), getRendererManager());
    }

    /**
     * If the container has no such component, null is passed on to the parent rather than failing
     * here.
     */
    private static FieldLayoutManager getFieldLayoutManager()
    {
        return (FieldLayoutManager) ComponentManager.getComponentInstanceOfType(FieldLayoutManager.class);
    }

    private static FieldVisibilityManager getFieldVisibilityManager()
    {
        return (FieldVisibilityManager) ComponentManager.getComponentInstanceOfType(FieldVisibilityManager.class);
    }

    private static RendererManager getRendererManager()
    {
        return (RendererManager) ComponentManager.getComponentInstanceOfType(RendererManager.class);
    }
}
