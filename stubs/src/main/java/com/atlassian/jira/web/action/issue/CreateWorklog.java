// Stand-in for JIRA 4's CreateWorklog action: takes the collaborators its subclasses hand to its constructor.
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

public class CreateWorklog extends JiraWebActionSupport {
	public CreateWorklog(WorklogService _worklogService, CommentService _commentService, ProjectRoleManager _projectRoleManager,
			JiraDurationUtils _jiraDurationUtils, OutlookDateManager _outlookDateManager, FieldVisibilityManager _fieldVisibilityManager,
			FieldLayoutManager _fieldLayoutManager, RendererManager _rendererManager) {
	}

	/** True for the create form; UpdateWorklog answers false. */
	public boolean isCreateWorklog() {
		return !(this instanceof UpdateWorklog);
	}
}
