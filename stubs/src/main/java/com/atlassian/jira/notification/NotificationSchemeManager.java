// Stand-in for JIRA 4's NotificationSchemeManager: NotificationScheme rows and their Notification rows (scheme, eventTypeId, type, parameter).
package com.atlassian.jira.notification;

import com.atlassian.jira.ofbiz.AbstractRowManager;

import org.ofbiz.core.entity.GenericEntityException;
import org.ofbiz.core.entity.GenericValue;

public class NotificationSchemeManager extends AbstractRowManager {

	/** The scheme of that name, null if none. */
	public GenericValue getScheme(String _name) throws GenericEntityException {
		return findFirst("NotificationScheme", fields("name", _name));
	}

	public GenericValue createScheme(String _name, String _description) throws GenericEntityException {
		return delegator().create("NotificationScheme", fields("name", _name, "description", _description));
	}

	/** Mails the event to the notification type/parameter in the scheme, unless it already does. */
	public GenericValue addNotification(GenericValue _scheme, Long _eventTypeId, String _type, String _parameter) throws GenericEntityException {
		return getOrCreate("Notification", fields("scheme", _scheme.getLong("id"), "eventTypeId", _eventTypeId, "type", _type, "parameter", _parameter),
				fields());
	}
}
