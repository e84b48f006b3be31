// Stand-in for atlassian-plugins' Plugin: an installed plug-in, known by its key and name.
package com.atlassian.plugin;

public interface Plugin {
	String getKey();
	String getName();
}
