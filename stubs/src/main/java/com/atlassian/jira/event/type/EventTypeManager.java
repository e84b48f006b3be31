// Stand-in for JIRA 4's EventTypeManager (event types are EventType rows).
package com.atlassian.jira.event.type;

import java.util.Collection;

public interface EventTypeManager {
	/** EventType objects of all the EventType rows, by id. */
	Collection getEventTypes();

	/** The event type of that id, null if unknown. */
	EventType getEventType(Long id);

	boolean isEventTypeExists(String eventTypeName);

	/** Stores the event type as a new EventType row (id from the sequence). */
	void addEventType(EventType eventType);
}
