package com.bravavex.products;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Collection of the module infos a Bravavex product identifies as its own. Subclasses add them in init(),
 * which runs once on construction.
 */
public abstract class AbstractProductInfos {

	private final List<AbstractPluginInfos> bravavexModules = new ArrayList<AbstractPluginInfos>();

	protected AbstractProductInfos() {
		init();
	}

	protected abstract void init();

	protected void addBravavexModules(final AbstractPluginInfos _pluginInfos) {
		bravavexModules.add(_pluginInfos);
	}

	public List<AbstractPluginInfos> getBravavexModules() {
		return Collections.unmodifiableList(bravavexModules);
	}
}
