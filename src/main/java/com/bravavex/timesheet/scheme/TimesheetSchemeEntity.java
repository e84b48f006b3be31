/*
 * Adapts the host's generic scheme entity to timesheet items: the item id sits in the base
 * entity-type-id slot, and getItemId casts it back to Long.
 */
package com.bravavex.timesheet.scheme;

import com.atlassian.jira.scheme.SchemeEntity;

public class TimesheetSchemeEntity extends SchemeEntity {

	public TimesheetSchemeEntity(Long _id, String _itemType, Long _itemId,
			Long _schemeId) {
		super(_id, _itemType, null, _itemId, null, _schemeId);
	}

	public TimesheetSchemeEntity(String _itemType, Long _itemId) {
		super(_itemType, _itemId);
	}

	public String getItemType() {
		return super.getType();
	}

	public Long getItemId() {
		return (Long) super.getEntityTypeId();
	}
}
