package com.bravavex.factories.notifications;

import java.util.List;

/** The events (by name) mailed to the notification type, once per parameter (e.g. role names of "Project_Role"). */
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

	/** null when the type takes none. */
	public List getParams() {
		return params;
	}

	public List getEventNames() {
		return eventNames;
	}
}
