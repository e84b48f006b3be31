package com.bravavex.products;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Common behaviour of the Bravavex products' info providers: the plugin keys and the module keys of the
 * product, each product giving its own infos.
 */
public abstract class AbstractBravavexProductInfoProvider {

	private final String mode;

	protected AbstractBravavexProductInfoProvider() {
		this(null);
	}

	protected AbstractBravavexProductInfoProvider(final String _mode) {
		mode = _mode;
	}

	public String getMode() {
		return mode;
	}

	protected abstract AbstractProductInfos getProductInfos();

	protected abstract Collection getPluginsKeys();

	/**
	 * Keys of the plugins making the product, Bravavex Core's first.
	 */
	public Collection getPluginKeys() {
		return getPluginsKeys();
	}

	/**
	 * Keys of the modules the product's infos register, in registration order.
	 */
	public List<String> getModuleKeys() {
		List<String> keys = new ArrayList<String>();
		for (AbstractPluginInfos infos : getProductInfos().getBravavexModules()) {
			keys.add(infos.getKey());
		}
		return keys;
	}
}
