// Stand-in for JIRA 4's TemplateManager: mail templates registered by template providers, and the template of an event.
package com.atlassian.jira.mail;

public interface TemplateManager {
	/** Registers a template (an email-template-id-mappings entry: id, name, type, classpath path). */
	void addTemplate(Long templateId, String name, String templateType, String templatePath);

	/** Id of the template registered under that name, null if none. */
	Long getTemplateIdByName(String name);

	/** Template path of an event type: its EventType row's templateId, else the template named as the event type; null if none. */
	String getTemplateForEvent(Long eventTypeId);
}
