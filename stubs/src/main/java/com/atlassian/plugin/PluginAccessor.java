// Stand-in for atlassian-plugins' PluginAccessor: the plug-ins installed in the JIRA stand-in.
package com.atlassian.plugin;

public interface PluginAccessor {
	/** The installed plug-in of that key, null when no such plug-in is installed. */
	Plugin getPlugin(String key);

	/** Stand-in extra: records a plug-in as installed (done when the launcher enables one). */
	void installPlugin(String key, String name);
}
