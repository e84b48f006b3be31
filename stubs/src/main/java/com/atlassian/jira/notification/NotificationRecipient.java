// Stand-in for JIRA 4's NotificationRecipient (a user to mail).
package com.atlassian.jira.notification;

import com.opensymphony.user.User;

public class NotificationRecipient {
	private final User user;

	public NotificationRecipient(User _user) {
		user = _user;
	}

	public User getUser() {
		return user;
	}
}
