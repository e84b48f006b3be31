// Stand-in for JIRA 4's plug-in manager as a PluginAccessor: keeps the installed plug-ins in memory.
package com.atlassian.plugin;

import java.util.HashMap;
import java.util.Map;

public class DefaultPluginAccessor implements PluginAccessor {
	private final Map<String, Plugin> plugins = new HashMap<>();

	public Plugin getPlugin(String _key) {
		return plugins.get(_key);
	}

	public void installPlugin(String _key, String _name) {
		plugins.put(_key, new Plugin() {
			public String getKey() {
				return _key;
			}

			public String getName() {
				return _name;
			}
		});
	}
}
