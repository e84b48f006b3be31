// Stand-in for JIRA 4's ApplicationProperties: global settings (options and strings) of the instance.
package com.atlassian.jira.config.properties;

public interface ApplicationProperties {
	boolean getOption(String key);
	void setOption(String key, boolean value);
	String getString(String key);
	void setString(String key, String value);
	/** The stored string, else the shipped default of that key (null when there is none). */
	String getDefaultBackedString(String key);
}
