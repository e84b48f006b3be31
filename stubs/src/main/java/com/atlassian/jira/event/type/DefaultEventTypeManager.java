// Stand-in for JIRA 4's DefaultEventTypeManager: EventType rows (id, name, description, templateId, type) of the in-memory entity engine.
package com.atlassian.jira.event.type;

import com.atlassian.jira.exception.DataAccessException;
import com.atlassian.jira.ofbiz.AbstractRowManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.ofbiz.core.entity.GenericEntityException;
import org.ofbiz.core.entity.GenericValue;
import org.ofbiz.core.util.UtilMisc;

public class DefaultEventTypeManager extends AbstractRowManager implements EventTypeManager {
	private static final String ENTITY = "EventType";

	/**
	 * Each call reads the EventType rows afresh; JIRA caches event types and clears that cache
	 * when one is added.
	 */
	public Collection getEventTypes() {
		try {
			List eventTypes = new ArrayList();
			for (Iterator it = delegator().findAll(ENTITY, UtilMisc.toList("id")).iterator(); it.hasNext();) {
				eventTypes.add(new EventType((GenericValue) it.next()));
			}
			return eventTypes;
		} catch (GenericEntityException e) {
			throw new DataAccessException(e);
		}
	}

	public EventType getEventType(Long _id) {
		try {
			GenericValue row = findFirst(ENTITY, fields("id", _id));
			return row == null ? null : new EventType(row);
		} catch (GenericEntityException e) {
			throw new DataAccessException(e);
		}
	}

	public boolean isEventTypeExists(String _eventTypeName) {
		try {
			return findFirst(ENTITY, fields("name", _eventTypeName)) != null;
		} catch (GenericEntityException e) {
			throw new DataAccessException(e);
		}
	}

	public void addEventType(EventType _eventType) {
		try {
			delegator().create(ENTITY, fields("name", _eventType.getName(), "description", _eventType.getDescription(),
					"templateId", _eventType.getTemplateId()));
		} catch (GenericEntityException e) {
			throw new DataAccessException(e);
		}
	}
}
