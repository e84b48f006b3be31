package com.bravavex.products;

/**
 * Identifies one plugin (or module) loaded for a Bravavex product, by its key.
 */
public class AbstractPluginInfos {

	private final String key;

	public AbstractPluginInfos(final String _key) {
		key = _key;
	}

	public String getKey() {
		return key;
	}
}
