// Stand-in for JIRA 4's ListenerManager (registered event listeners).
package com.atlassian.jira.event;

import java.util.Map;

public interface ListenerManager {
	/** Listener name -> listener instance, in registration order. */
	Map getListeners();

	/** Registers a listener class under a name; its instance is built by the container when first needed. */
	void createListener(String name, Class clazz);
}
