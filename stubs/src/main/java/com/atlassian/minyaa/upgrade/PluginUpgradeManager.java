// Stand-in for the JIRA-side plug-in upgrade manager contract, as PluginUpgradeManagerDirectory runs it.
package com.atlassian.minyaa.upgrade;

import java.util.List;

public interface PluginUpgradeManager {

	String getPluginKey();

	/** Runs the plug-in's pending upgrade tasks; returns one line per task run (or failed). */
	List<String> doUpgrades();

	/** Runs the plug-in's migrate tasks; returns one line per task run (or failed). */
	List<String> doMigrations();
}
