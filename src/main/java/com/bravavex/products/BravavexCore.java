package com.bravavex.products;

/**
 * Keys of the Bravavex Core plugins every Bravavex product relies on.
 */
public final class BravavexCore {

	public static final String BRAVAVEX_CORE_KEY = "jira.plugin.bravavex.core";
	public static final String BRAVAVEX_CORE_GADGET_KEY = "jira.plugin.bravavex.core.gadget";

	private BravavexCore() {
	}
}
