package com.bravavex.factories.notifications;

import java.util.List;

/**
 * Notifications of a model's notification scheme: the events (by name) whose mails go to the
 * notification type, once per parameter (e.g. role names of "Project_Role"; none for types
 * without parameter).
 */
public class NotificationSchemeEntitiesDescriptor {

	private final String type;
	private final List params;
	private final List eventNames;

	public NotificationSchemeEntitiesDescriptor(String _type, List _params, List _eventNames) {
		type = _type;
		params = _params;
		eventNames = _eventNames;
	}

	public String getType() {
		return type;
	}

	/** Parameters of the type, null when the type takes none. */
	public List getParams() {
		return params;
	}

	public List getEventNames() {
		return eventNames;
	}
}
