// Stand-in for JIRA 4's DefaultServiceManager (in-memory services, printable through toString).
package com.atlassian.jira.service;

import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;

public class DefaultServiceManager implements ServiceManager {
	/**
	 * Services live only in this in-memory map keyed by name, so nothing is stored or run on its
	 * delay, unlike JIRA's service manager.
	 */
	private final Map services = new LinkedHashMap();

	public Collection getServices() {
		return services.values();
	}

	public JiraServiceContainer getServiceWithName(String _name) {
		return (JiraServiceContainer) services.get(_name);
	}

	public JiraServiceContainer addService(String _name, String _className, long _delay, Map _params) {
		if (services.containsKey(_name)) {
			throw new IllegalArgumentException("Service '" + _name + "' already exists");
		}
		Service service = new Service(_name, _className, _delay, _params);
		services.put(_name, service);
		return service;
	}

	public void editServiceByName(String _name, long _delay, Map _params) {
		Service service = (Service) services.get(_name);
		if (service == null) {
			throw new IllegalArgumentException("No service named '" + _name + "'");
		}
		service.delay = _delay;
		service.params = new TreeMap(_params);
	}

	private static class Service implements JiraServiceContainer {
		private final String name, serviceClass;
		private long delay;
		private Map params;

		Service(String _name, String _serviceClass, long _delay, Map _params) {
			name = _name;
			serviceClass = _serviceClass;
			delay = _delay;
			params = new TreeMap(_params);
		}

		public String getName() {
			return name;
		}

		public String toString() {
			StringBuilder text = new StringBuilder(name + " (" + serviceClass + ") every " + delay + " ms");
			for (Iterator it = params.entrySet().iterator(); it.hasNext();) {
				Map.Entry param = (Map.Entry) it.next();
				Object value = param.getValue();
				text.append(' ').append(param.getKey()).append('=').append(value instanceof Object[] ? Arrays.asList((Object[]) value) : value);
			}
			return text.toString();
		}
	}
}
