/*
 * Base for delete-worklog actions that takes five services from its caller. The four other
 * collaborators that the DeleteWorklog constructor needs come from the component container through
 * static lookups, which must be static to be called inside the super argument list. Unlike create
 * and update, delete also needs a WorklogManager.
 */
package com.bravavex.jira.web.action.issue;

import com.atlassian.jira.ComponentManager;
import com.atlassian.jira.bc.issue.comment.CommentService;
import com.atlassian.jira.bc.issue.worklog.WorklogService;
import com.atlassian.jira.issue.RendererManager;
import com.atlassian.jira.issue.fields.layout.field.FieldLayoutManager;
import com.atlassian.jira.issue.worklog.WorklogManager;
import com.atlassian.jira.security.roles.ProjectRoleManager;
import com.atlassian.jira.util.JiraDurationUtils;
import com.atlassian.jira.web.FieldVisibilityManager;
import com.atlassian.jira.web.action.issue.DeleteWorklog;
import com.atlassian.jira.web.util.OutlookDateManager;

public abstract class ExtendedAbstractDeleteWorklog extends DeleteWorklog
{

    public ExtendedAbstractDeleteWorklog(final WorklogService _worklogService, final CommentService _commentService, final ProjectRoleManager _projectRoleManager, final JiraDurationUtils _jiraDurationUtils, final OutlookDateManager _outlookDateManager)
    {
        // Order must match the parent constructor: visibility manager, layout manager, renderer
        // manager, then worklog manager last.
        super(_worklogService, _commentService, _projectRoleManager, _jiraDurationUtils, _outlookDateManager, getFieldVisibilityManager(), getFieldLayoutManager(), getRendererManager(), getWorklogManager());
    }
    /**
     * Each helper casts the container's result, and a missing component reaches the parent as
     * null.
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
    /**
     * Used only to feed the WorklogManager parameter of the DeleteWorklog constructor.
     */
    private static WorklogManager getWorklogManager()
    {
        return (WorklogManager) ComponentManager.getComponentInstanceOfType(WorklogManager.class);
    }

}
