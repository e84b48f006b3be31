// Stand-in for JIRA 4's EventType (system event ids; event types are EventType rows).
package com.atlassian.jira.event.type;

import org.ofbiz.core.entity.GenericValue;

public class EventType {
	public static final Long ISSUE_GENERICEVENT_ID = 13L;
	/**
	 * JIRA's ids for these three worklog events are 10, 15 and 16, not 19, 20 and 21.
	 */
	public static final Long ISSUE_WORKLOGGED_ID = 19L;
	public static final Long ISSUE_WORKLOG_UPDATED_ID = 20L;
	public static final Long ISSUE_WORKLOG_DELETED_ID = 21L;

	private final Long id;
	private final String name;
	private final String description;
	private final Long templateId;

	public EventType(Long _id, String _name, String _description, Long _templateId) {
		id = _id;
		name = _name;
		description = _description;
		templateId = _templateId;
	}

	public EventType(String _name, String _description, Long _templateId) {
		this(null, _name, _description, _templateId);
	}

	public EventType(GenericValue _eventType) {
		this(_eventType.getLong("id"), _eventType.getString("name"), _eventType.getString("description"), _eventType.getLong("templateId"));
	}

	public Long getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getDescription() {
		return description;
	}

	public Long getTemplateId() {
		return templateId;
	}
}
