// Stand-in for JIRA 4's DefaultListenerManager: listener classes by name (JVM-wide, since plug-ins register them from static blocks), instances built by the container.
package com.atlassian.jira.event;

import com.atlassian.jira.event.listeners.mail.MailListener;
import com.atlassian.jira.util.JiraUtils;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import org.apache.log4j.Logger;

public class DefaultListenerManager implements ListenerManager {
	private static final Logger log = Logger.getLogger(DefaultListenerManager.class);
	private static final Map classes = Collections.synchronizedMap(new LinkedHashMap());
	static {
		classes.put("Email Listener", MailListener.class);
	}
	private final Map listeners = new LinkedHashMap();

	/** A second registration under the same name is ignored. */
	public void createListener(String _name, Class _clazz) {
		if (!classes.containsKey(_name)) {
			classes.put(_name, _clazz);
		}
	}

	public synchronized Map getListeners() {
		for (Iterator it = new LinkedHashMap(classes).entrySet().iterator(); it.hasNext();) {
			Map.Entry entry = (Map.Entry) it.next();
			if (!listeners.containsKey(entry.getKey())) {
				try {
					listeners.put(entry.getKey(), JiraUtils.loadComponent((Class) entry.getValue()));
				} catch (Exception e) {
					log.error("Listener '" + entry.getKey() + "' cannot be built (yet)", e);
				}
			}
		}
		return Collections.unmodifiableMap(listeners);
	}
}
