/*
 * Base for create-worklog actions that takes five services from its caller. The three other
 * collaborators that the CreateWorklog constructor needs come from the component container through
 * static lookups. Those lookups must be static because Java allows no instance calls in the
 * arguments of a super call.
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
import com.atlassian.jira.web.action.issue.CreateWorklog;
import com.atlassian.jira.web.util.OutlookDateManager;

public abstract class ExtendedAbstractCreateWorklog extends CreateWorklog
{

    public ExtendedAbstractCreateWorklog(final WorklogService _worklogService, final CommentService _commentService, final ProjectRoleManager _projectRoleManager, final JiraDurationUtils _jiraDurationUtils, final OutlookDateManager _outlookDateManager)
    {
        // Argument order must match the parent constructor: field visibility manager, then field
        // layout manager, then renderer manager.
        super(_worklogService, _commentService, _projectRoleManager, _jiraDurationUtils, _outlookDateManager, getFieldVisibilityManager(), getFieldLayoutManager(), getRendererManager());
    }

    /**
     * A failed lookup passes null on to the parent rather than failing here.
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
     * Exposes isCreateWorklog under a get-prefixed name, so bean-style property access that looks
     * for getIsCreateWorklog can read it.
     */
    public boolean getIsCreateWorklog()
    {
        return isCreateWorklog();
    }
}
