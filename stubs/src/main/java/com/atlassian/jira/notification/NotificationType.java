// Stand-in for JIRA 4's NotificationType (who receives the mail of an event).
package com.atlassian.jira.notification;

import com.atlassian.jira.event.issue.IssueEvent;
import java.util.List;

public interface NotificationType {
	/** NotificationRecipient list for the event; argument = the Notification row's parameter. */
	List getRecipients(IssueEvent event, String argument);

	String getDisplayName();
}
