// Stand-in for JIRA 4's DeleteWorklog action: the create action's collaborators plus the WorklogManager.
package com.atlassian.jira.web.action.issue;

import com.atlassian.jira.bc.issue.comment.CommentService;
import com.atlassian.jira.bc.issue.worklog.WorklogService;
import com.atlassian.jira.issue.RendererManager;
import com.atlassian.jira.issue.fields.layout.field.FieldLayoutManager;
import com.atlassian.jira.issue.worklog.WorklogManager;
import com.atlassian.jira.security.roles.ProjectRoleManager;
import com.atlassian.jira.util.JiraDurationUtils;
import com.atlassian.jira.web.FieldVisibilityManager;
import com.atlassian.jira.web.util.OutlookDateManager;

public class DeleteWorklog extends CreateWorklog {
	public DeleteWorklog(WorklogService _worklogService, CommentService _commentService, ProjectRoleManager _projectRoleManager,
			JiraDurationUtils _jiraDurationUtils, OutlookDateManager _outlookDateManager, FieldVisibilityManager _fieldVisibilityManager,
			FieldLayoutManager _fieldLayoutManager, RendererManager _rendererManager, WorklogManager _worklogManager) {
		// CreateWorklog's constructor in this stub ignores every argument, and the WorklogManager
		// is kept nowhere, so this action holds none of these services, unlike JIRA's worklog
		// actions.
		super(_worklogService, _commentService, _projectRoleManager, _jiraDurationUtils, _outlookDateManager, _fieldVisibilityManager,
				_fieldLayoutManager, _rendererManager);
	}
}
