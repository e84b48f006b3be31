// Stand-in for JIRA 4's ServiceManager (configured services; nothing is scheduled in the stand-in).
package com.atlassian.jira.service;

import java.util.Collection;
import java.util.Map;

public interface ServiceManager {
	Collection getServices();

	JiraServiceContainer getServiceWithName(String name);

	JiraServiceContainer addService(String name, String className, long delay, Map params);

	void editServiceByName(String name, long delay, Map params);
}
