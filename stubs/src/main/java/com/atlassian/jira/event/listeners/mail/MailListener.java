// Stand-in for JIRA 4's MailListener: resolves the recipients of an event through the project's notification scheme and "sends" one mail line each to System.out.
package com.atlassian.jira.event.listeners.mail;

import com.atlassian.core.ofbiz.CoreFactory;
import com.atlassian.jira.ComponentManager;
import com.atlassian.jira.event.issue.AbstractIssueEventListener;
import com.atlassian.jira.event.issue.IssueEvent;
import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.mail.TemplateManager;
import com.atlassian.jira.notification.NotificationRecipient;
import com.atlassian.jira.notification.NotificationType;
import com.atlassian.jira.notification.NotificationTypeManager;
import com.opensymphony.user.User;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import org.apache.log4j.Logger;
import org.ofbiz.core.entity.GenericDelegator;
import org.ofbiz.core.entity.GenericEntityException;
import org.ofbiz.core.entity.GenericValue;
import org.ofbiz.core.util.UtilMisc;

public class MailListener extends AbstractIssueEventListener {
	private static final Logger log = Logger.getLogger(MailListener.class);

	public boolean isInternal() {
		return true;
	}

	protected void handleDefaultIssueEvent(IssueEvent _event) {
		Issue issue = _event.getIssue();
		if (issue == null) {
			return;
		}
		Long eventTypeId = _event.getEventTypeId();
		GenericDelegator delegator = CoreFactory.getGenericDelegator();
		NotificationTypeManager typeManager = (NotificationTypeManager) ComponentManager.getComponentInstanceOfType(NotificationTypeManager.class);
		Map recipients = new LinkedHashMap();
		try {
			Map association = UtilMisc.toMap("sourceNodeId", issue.getProjectObject().getId(), "sourceNodeEntity", "Project", "sinkNodeEntity", "NotificationScheme");
			for (Iterator schemes = delegator.findByAnd("NodeAssociation", association).iterator(); schemes.hasNext();) {
				Long schemeId = ((GenericValue) schemes.next()).getLong("sinkNodeId");
				for (Iterator it = delegator.findByAnd("Notification", UtilMisc.toMap("scheme", schemeId)).iterator(); it.hasNext();) {
					GenericValue notification = (GenericValue) it.next();
					if (!eventTypeId.equals(notification.getLong("eventTypeId"))) {
						continue;
					}
					NotificationType type = typeManager.getNotificationType(notification.getString("type"));
					if (type == null) {
						log.warn("Unknown notification type " + notification.getString("type"));
						continue;
					}
					for (Iterator r = type.getRecipients(_event, notification.getString("parameter")).iterator(); r.hasNext();) {
						Object recipient = r.next();
						User user = recipient instanceof User ? (User) recipient : ((NotificationRecipient) recipient).getUser();
						recipients.put(user.getName(), user);
					}
				}
			}
			if (recipients.isEmpty()) {
				return;
			}
			GenericValue eventType = delegator.findByPrimaryKey("EventType", UtilMisc.toMap("id", eventTypeId));
			String eventName = eventType == null ? String.valueOf(eventTypeId) : eventType.getString("name");
			// The template is only looked up and printed; JIRA renders it into the mail body and
			// queues the mail for sending.
			String template = ((TemplateManager) ComponentManager.getComponentInstanceOfType(TemplateManager.class)).getTemplateForEvent(eventTypeId);
			for (Iterator it = recipients.values().iterator(); it.hasNext();) {
				User user = (User) it.next();
				System.out.println("MAIL to " + user.getName() + " " + user.getEmail() + ": " + issue.getKey() + " \"" + eventName + "\" template " + template);
			}
		} catch (GenericEntityException e) {
			log.error("Mail of event " + eventTypeId + " on " + issue.getKey() + " failed", e);
		}
	}
}
