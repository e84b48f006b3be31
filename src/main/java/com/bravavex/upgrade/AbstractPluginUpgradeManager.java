/*
 * Drives the add-on's upgrade and migration tasks from an XML resource on the class path. A
 * concrete subclass supplies the file name, the property key that holds the stored build, the
 * current build and the plugin key, and the constructor hands the instance to the
 * PluginUpgradeManagerDirectory. doUpgrades runs the newer upgrade tasks in ascending build order,
 * records progress in ApplicationProperties after each success and stops at the first failure.
 * doMigrations runs every migrate task on each call and carries on past failures. Both parse the
 * XML again on every call and return one report line per task.
 */
package com.bravavex.upgrade;

import com.atlassian.jira.config.properties.ApplicationProperties;
import com.atlassian.jira.migrate.AbstractMigrateTask;
import com.atlassian.jira.upgrade.AbstractUpgradeTask;
import com.atlassian.minyaa.upgrade.PluginUpgradeManager;
import com.atlassian.minyaa.upgrade.PluginUpgradeManagerDirectory;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.log4j.Logger;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Runs, in build order, the upgrade tasks of the add-on file (&lt;upgrade build="1"&gt;&lt;class&gt;...&lt;/class&gt;&lt;/upgrade&gt;)
 * above the build stored under getKeyParameter(), then stores the latest build; also runs its
 * &lt;migrate&gt;&lt;class&gt;...&lt;/class&gt;&lt;/migrate&gt; tasks. Registers itself with the PluginUpgradeManagerDirectory.
 */
public abstract class AbstractPluginUpgradeManager implements PluginUpgradeManager {
	private static final Logger log = Logger.getLogger(AbstractPluginUpgradeManager.class);

	protected final ApplicationProperties applicationProperties;

	public AbstractPluginUpgradeManager(final PluginUpgradeManagerDirectory _pluginUpgradeManagerDirectory,
			final ApplicationProperties _applicationProperties) {
		applicationProperties = _applicationProperties;
		_pluginUpgradeManagerDirectory.addPluginUpgradeManager(this);
	}

	public abstract String getCurrentAddOnBuildNumber();

	public abstract String getKeyParameter();

	public abstract String getRequiredJiraBuildNumber();

	public abstract String getAddOnFileName();

	public abstract String getPluginKey();

	public int getStoredBuildNumber() {
		String stored = applicationProperties.getString(getKeyParameter());
		// A missing or blank property reads as build 0, so on a first install every upgrade task
		// runs; a non-numeric value throws NumberFormatException.
		return (stored == null || stored.trim().length() == 0) ? 0 : Integer.parseInt(stored.trim());
	}

	public List<String> doUpgrades() {
		List<String> lines = new ArrayList<>();
		int stored = getStoredBuildNumber();
		// Sorted by build, so tasks run in ascending order; when two upgrade elements share a
		// build, only the later class is kept.
		TreeMap<Integer, String> tasks = new TreeMap<>();
		for (Element upgrade : getElements("upgrade"))
			tasks.put(Integer.valueOf(upgrade.getAttribute("build").trim()), getClassName(upgrade));
		log.info("Plugin [" + getPluginKey() + "] at build " + stored + " (requires JIRA build " + getRequiredJiraBuildNumber() + ")");
		// tailMap includes its key, so stored + 1 selects only builds above the stored one: with
		// stored 3 and builds 2, 4 and 5, it runs 4 then 5.
		for (Map.Entry<Integer, String> task : tasks.tailMap(stored + 1).entrySet()) {
			String line = getPluginKey() + " upgrade build " + task.getKey();
			try {
				AbstractUpgradeTask upgradeTask = (AbstractUpgradeTask) newInstance(task.getValue());
				log.info("Running " + line + ": " + upgradeTask.getShortDescription());
				upgradeTask.doUpgrade();
				// Saved after each success, so a later call resumes after the last task that
				// completed.
				applicationProperties.setString(getKeyParameter(), String.valueOf(task.getKey()));
				lines.add(line + ": " + upgradeTask.getShortDescription());
			}
			catch (Exception e) {
				// later tasks wait for this one to succeed
				log.error(line + " failed", e);
				lines.add(line + " failed: " + e);
				// Returning here also skips storing the current build below, so the failed task is
				// tried again on the next call.
				return lines;
			}
		}
		// Reached only when no task failed: with builds 4 and 5 run and a current build of 6, the
		// stored value is raised to 6. A missing upgrade file gives no tasks and also ends here.
		if (getStoredBuildNumber() < Integer.parseInt(getCurrentAddOnBuildNumber()))
			applicationProperties.setString(getKeyParameter(), getCurrentAddOnBuildNumber());
		return lines;
	}

	public List<String> doMigrations() {
		List<String> lines = new ArrayList<>();
		for (Element migrate : getElements("migrate")) {
			String line = getPluginKey() + " migrate " + getClassName(migrate);
			try {
				AbstractMigrateTask migrateTask = (AbstractMigrateTask) newInstance(getClassName(migrate));
				log.info("Running " + line + ": " + migrateTask.getShortDescription());
				migrateTask.migrate();
				lines.add(getPluginKey() + " migrate: " + migrateTask.getShortDescription());
			}
			catch (Exception e) {
				// Migrations have no stored marker, so a failed one is reported and the loop goes
				// on; all of them run again on every call.
				log.error(line + " failed", e);
				lines.add(line + " failed: " + e);
			}
		}
		return lines;
	}

	private Object newInstance(final String _className) throws Exception {
		// Loaded through the class loader of the concrete subclass and built with its no-argument
		// constructor; a class of the wrong type fails at the caller's cast and is reported like
		// any other task failure.
		return getClass().getClassLoader().loadClass(_className).getDeclaredConstructor().newInstance();
	}

	private String getClassName(final Element _element) {
		// Takes the first class element below the given one; without one, item(0) is null and a
		// NullPointerException follows. In doUpgrades that happens while the map is filled,
		// outside the per-task catch.
		return _element.getElementsByTagName("class").item(0).getTextContent().trim();
	}

	private List<Element> getElements(final String _tagName) {
		List<Element> elements = new ArrayList<>();
		try (InputStream in = getClass().getClassLoader().getResourceAsStream(getAddOnFileName())) {
			// An absent resource is logged and yields no elements rather than an exception.
			if (in == null) {
				log.error("Upgrade file [" + getAddOnFileName() + "] of plugin [" + getPluginKey() + "] not found");
				return elements;
			}
			// getElementsByTagName matches at any depth and returns elements in document order.
			NodeList nodes = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getElementsByTagName(_tagName);
			for (int i = 0; i < nodes.getLength(); i++)
				elements.add((Element) nodes.item(i));
		}
		catch (Exception e) {
			// Parse and parser configuration failures are wrapped, so both callers fail before
			// running any task.
			throw new IllegalStateException("Upgrade file [" + getAddOnFileName() + "] cannot be read", e);
		}
		return elements;
	}
}
