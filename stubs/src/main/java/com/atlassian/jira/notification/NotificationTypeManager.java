// Stand-in for JIRA 4's NotificationTypeManager: host notification types plus those registered by plug-ins.
package com.atlassian.jira.notification;

import com.atlassian.jira.ComponentManager;
import com.atlassian.jira.event.issue.IssueEvent;
import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.security.roles.ProjectRole;
import com.atlassian.jira.security.roles.ProjectRoleManager;
import com.opensymphony.user.User;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class NotificationTypeManager {
	private final Map types = new LinkedHashMap();

	/**
	 * Only these three types are registered here, while JIRA's manager also offers others, such as
	 * single user, group and all watchers.
	 */
	public NotificationTypeManager() {
		addNotificationType("Current_Assignee", new HostType("Current_Assignee", "Current Assignee"));
		addNotificationType("Current_Reporter", new HostType("Current_Reporter", "Reporter"));
		addNotificationType("Project_Role", new HostType("Project_Role", "Project Role"));
	}

	public NotificationType getNotificationType(String _id) {
		return (NotificationType) types.get(_id);
	}

	public void addNotificationType(String _id, NotificationType _type) {
		types.put(_id, _type);
	}

	private static class HostType implements NotificationType {
		private final String id, name;

		HostType(String _id, String _name) {
			id = _id;
			name = _name;
		}

		public List getRecipients(IssueEvent _event, String _argument) {
			List recipients = new ArrayList();
			Issue issue = _event.getIssue();
			if ("Project_Role".equals(id)) {
				ProjectRoleManager roleManager = (ProjectRoleManager) ComponentManager.getComponentInstanceOfType(ProjectRoleManager.class);
				ProjectRole role = roleManager.getProjectRole(Long.valueOf(_argument));
				if (role != null) {
					for (Iterator it = roleManager.getUsersInRole(role, issue.getProjectObject().getId()).iterator(); it.hasNext();) {
						recipients.add(new NotificationRecipient((User) it.next()));
					}
				}
			} else {
				User user = "Current_Reporter".equals(id) ? issue.getReporter() : issue.getAssignee();
				if (user != null) {
					recipients.add(new NotificationRecipient(user));
				}
			}
			return recipients;
		}

		public String getDisplayName() {
			return name;
		}
	}
}
