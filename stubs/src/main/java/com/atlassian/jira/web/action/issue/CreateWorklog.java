// Stand-in for JIRA 4's CreateWorklog action: holds the collaborators its subclasses hand to its constructor.
package com.atlassian.jira.web.action.issue;

import com.atlassian.jira.bc.issue.comment.CommentService;
import com.atlassian.jira.bc.issue.worklog.WorklogService;
import com.atlassian.jira.issue.RendererManager;
import com.atlassian.jira.issue.fields.layout.field.FieldLayoutManager;
import com.atlassian.jira.security.roles.ProjectRoleManager;
import com.atlassian.jira.util.JiraDurationUtils;
import com.atlassian.jira.web.FieldVisibilityManager;
import com.atlassian.jira.web.action.JiraWebActionSupport;
import com.atlassian.jira.web.util.OutlookDateManager;

public class CreateWorklog extends JiraWebActionSupport
{
	protected final WorklogService worklogService;
	protected final CommentService commentService;
	protected final ProjectRoleManager projectRoleManager;
	protected final JiraDurationUtils jiraDurationUtils;
	protected final OutlookDateManager outlookDateManager;
	protected final FieldVisibilityManager fieldVisibilityManager;
	protected final FieldLayoutManager fieldLayoutManager;
	protected final RendererManager rendererManager;

	public CreateWorklog(WorklogService _worklogService, CommentService _commentService, ProjectRoleManager _projectRoleManager,
			JiraDurationUtils _jiraDurationUtils, OutlookDateManager _outlookDateManager, FieldVisibilityManager _fieldVisibilityManager,
			FieldLayoutManager _fieldLayoutManager, RendererManager _rendererManager)
	{
		worklogService = _worklogService;
		commentService = _commentService;
		projectRoleManager = _projectRoleManager;
		jiraDurationUtils = _jiraDurationUtils;
		outlookDateManager = _outlookDateManager;
		fieldVisibilityManager = _fieldVisibilityManager;
		fieldLayoutManager = _fieldLayoutManager;
		rendererManager = _rendererManager;
	}

	/** True for the create form; UpdateWorklog answers false. */
	public boolean isCreateWorklog()
	{
		return !(this instanceof UpdateWorklog);
	}
}
