// Stand-in for JIRA 4's UpdateWorklog action: the create action's collaborators, editing an existing worklog.
package com.atlassian.jira.web.action.issue;

import com.atlassian.jira.bc.issue.comment.CommentService;
import com.atlassian.jira.bc.issue.worklog.WorklogService;
import com.atlassian.jira.issue.RendererManager;
import com.atlassian.jira.issue.fields.layout.field.FieldLayoutManager;
import com.atlassian.jira.security.roles.ProjectRoleManager;
import com.atlassian.jira.util.JiraDurationUtils;
import com.atlassian.jira.web.FieldVisibilityManager;
import com.atlassian.jira.web.util.OutlookDateManager;

public class UpdateWorklog extends CreateWorklog {
	public UpdateWorklog(WorklogService _worklogService, CommentService _commentService, ProjectRoleManager _projectRoleManager,
			JiraDurationUtils _jiraDurationUtils, OutlookDateManager _outlookDateManager, FieldVisibilityManager _fieldVisibilityManager,
			FieldLayoutManager _fieldLayoutManager, RendererManager _rendererManager) {
		super(_worklogService, _commentService, _projectRoleManager, _jiraDurationUtils, _outlookDateManager, _fieldVisibilityManager,
				_fieldLayoutManager, _rendererManager);
	}
}
