// Stand-in for the JIRA-side PluginUpgradeManagerDirectory: registry of the plug-ins' upgrade managers (host component).
package com.atlassian.minyaa.upgrade;

import com.atlassian.jira.ComponentManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

import webwork.action.ActionContext;

public class PluginUpgradeManagerDirectory {
	private static final Logger log = Logger.getLogger(PluginUpgradeManagerDirectory.class);

	/** Session key under which Seraph keeps the logged-in user. */
	public static final String SESSION_USER = "seraph_defaultauthenticator_user";

	private final List<PluginUpgradeManager> managers = new ArrayList<PluginUpgradeManager>();

	private boolean refreshRequested;

	public synchronized void addPluginUpgradeManager(final PluginUpgradeManager _manager) {
		if (!managers.contains(_manager)) {
			managers.add(_manager);
		}
	}

	/** Runs the pending upgrade tasks of every registered plug-in, in registration order. */
	public synchronized List<String> doUpgrades() {
		List<String> lines = new ArrayList<String>();
		for (PluginUpgradeManager manager : managers) {
			lines.addAll(manager.doUpgrades());
		}
		if (refreshRequested) {
			refreshRequested = false;
			lines.add("Upgrade tasks requested a re-index");
		}
		return lines;
	}

	/** Runs the migrate tasks of every registered plug-in as the current user (put in the session, as Seraph does). */
	public synchronized List<String> doMigrations() {
		Map session = ActionContext.getSession();
		if (session == null) {
			session = new HashMap();
			ActionContext.setSession(session);
		}
		session.put(SESSION_USER, ComponentManager.getInstance().getJiraAuthenticationContext().getUser());
		List<String> lines = new ArrayList<String>();
		for (PluginUpgradeManager manager : managers) {
			lines.addAll(manager.doMigrations());
		}
		return lines;
	}

	/** Asks for a re-index once the current upgrades are done. */
	public synchronized void requestRefresh() {
		log.info("Re-index requested by an upgrade task");
		refreshRequested = true;
	}
}
