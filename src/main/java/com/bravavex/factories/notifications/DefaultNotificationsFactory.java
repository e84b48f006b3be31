/*
 * Creates event types by name and finds them again by scanning all the types the EventTypeManager
 * lists. addEventType creates a type only when the name is unknown, attaching the id of a mail
 * template found by name. It then returns the stored type through getEventType.
 * SchemeConfigFactory uses getEventType to turn event names into ids.
 */
package com.bravavex.factories.notifications;

import com.atlassian.jira.event.type.EventType;
import com.atlassian.jira.event.type.EventTypeManager;
import com.atlassian.jira.mail.TemplateManager;
import com.bravavex.factories.Factories;
import com.bravavex.factories.FactoryException;

import java.util.Iterator;

import org.apache.log4j.Logger;

public class DefaultNotificationsFactory {
	private static final Logger log = Logger.getLogger(DefaultNotificationsFactory.class);

	protected final Factories factories;

	public DefaultNotificationsFactory(Factories _factories) {
		factories = _factories;
	}

	protected EventTypeManager getEventTypeManager() {
		return (EventTypeManager) Factories.getComponent(EventTypeManager.class);
	}

	/** Created when missing, mailed with the template _templateName (none when not registered). */
	public EventType addEventType(String _name, String _description, String _templateName) throws FactoryException {
		if (!getEventTypeManager().isEventTypeExists(_name)) {
			TemplateManager templateManager = (TemplateManager) Factories.getComponent(TemplateManager.class);
			Long templateId = templateManager.getTemplateIdByName(_templateName);
			// A missing template only logs a warning; the event type is still created, with a null
			// template id.
			if (templateId == null)
				log.warn("No mail template [" + _templateName + "] registered for the event type [" + _name + "]");
			log.info("Creating event type [" + _name + "] mailed with template " + templateId);
			getEventTypeManager().addEventType(new EventType(_name, _description, templateId));
		}
		// Returns what the manager lists under that name, whether the type existed already or was
		// just added.
		return getEventType(_name);
	}

	public EventType getEventType(String _name) throws FactoryException {
		for (Iterator it = getEventTypeManager().getEventTypes().iterator(); it.hasNext();) {
			EventType eventType = (EventType) it.next();
			// Compares names exactly, case included; the first match in the manager's order wins.
			if (eventType.getName().equals(_name))
				return eventType;
		}
		throw new FactoryException("No event type named [" + _name + "] (is the model configured ?)");
	}
}
