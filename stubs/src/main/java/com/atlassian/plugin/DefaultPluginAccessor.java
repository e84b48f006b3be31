// Stand-in for JIRA 4's plug-in manager as a PluginAccessor: keeps the installed plug-ins in memory.
package com.atlassian.plugin;

import java.util.HashMap;
import java.util.Map;

public class DefaultPluginAccessor implements PluginAccessor
{
	private final Map plugins = new HashMap();

	public Plugin getPlugin(String _key)
	{
		return (Plugin) plugins.get(_key);
	}

	public void installPlugin(final String _key, final String _name)
	{
		plugins.put(_key, new Plugin() {
			public String getKey()
			{
				return _key;
			}

			public String getName()
			{
				return _name;
			}

			public String toString()
			{
				return _key;
			}
		});
	}
}
