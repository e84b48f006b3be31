// Stand-in for JIRA 4's DefaultTemplateManager (in-memory template registry).
package com.atlassian.jira.mail;

import com.atlassian.core.ofbiz.CoreFactory;
import java.util.HashMap;
import java.util.Map;
import org.apache.log4j.Logger;
import org.ofbiz.core.entity.GenericEntityException;
import org.ofbiz.core.entity.GenericValue;
import org.ofbiz.core.util.UtilMisc;

public class DefaultTemplateManager implements TemplateManager {
	private static final Logger log = Logger.getLogger(DefaultTemplateManager.class);
	private final Map pathsById = new HashMap();
	private final Map idsByName = new HashMap();

	public void addTemplate(Long _templateId, String _name, String _templateType, String _templatePath) {
		pathsById.put(_templateId, _templatePath);
		idsByName.put(_name, _templateId);
	}

	public Long getTemplateIdByName(String _name) {
		return (Long) idsByName.get(_name);
	}

	public String getTemplateForEvent(Long _eventTypeId) {
		try {
			GenericValue eventType = CoreFactory.getGenericDelegator().findByPrimaryKey("EventType", UtilMisc.toMap("id", _eventTypeId));
			if (eventType != null) {
				Long templateId = eventType.getLong("templateId");
				return (String) pathsById.get(pathsById.containsKey(templateId) ? templateId : getTemplateIdByName(eventType.getString("name")));
			}
		} catch (GenericEntityException e) {
			log.error("Event type " + _eventTypeId + " unreadable", e);
		}
		return null;
	}
}
