// Stand-in for JIRA 4's I18nBean: texts from ResourceBundles (bundles added to this bean, the plug-ins' i18n resources, JIRA's own).
package com.atlassian.jira.web.bean;

import com.opensymphony.user.User;

import java.text.MessageFormat;
import java.util.*;

public class I18nBean {
	/** JIRA's own texts, looked up last. */
	private static final String HOST_BUNDLE = "com.atlassian.jira.web.action.JiraWebActionSupport";

	/** Bundles of the enabled plug-ins' i18n resources, seen by every bean. */
	private static final List<String> pluginBundles = new ArrayList<>();

	private final List<String> bundles = new ArrayList<>();
	private final Locale locale;

	public I18nBean() {
		this(null);
	}

	public I18nBean(User _user) {
		String language = (_user == null || _user.getPropertySet() == null) ? null : _user.getPropertySet().getString("jira.user.locale");
		locale = language == null ? Locale.ENGLISH : new Locale(language);
	}

	/** Registers the i18n resource of an enabled plug-in. */
	public static void addPluginBundle(String _bundleBaseName) {
		if (!pluginBundles.contains(_bundleBaseName))
			pluginBundles.add(_bundleBaseName);
	}

	/** Adds a ResourceBundle (base name) looked up before the plug-in bundles. */
	public void addBundle(String _bundleBaseName) {
		if (!bundles.contains(_bundleBaseName))
			bundles.add(_bundleBaseName);
	}

	/** The text of the key; the key itself when no bundle has it. */
	public String getText(String _key) {
		if (_key == null)
			return null;
		List<String> names = new ArrayList<>(bundles);
		names.addAll(pluginBundles);
		names.add(HOST_BUNDLE);
		for (String name : names) {
			try {
				ResourceBundle bundle = ResourceBundle.getBundle(name, locale, I18nBean.class.getClassLoader());
				if (bundle.containsKey(_key))
					return bundle.getString(_key);
			} catch (MissingResourceException e) {
				// bundle not shipped: try the next one
			}
		}
		return _key;
	}

	/** The text formatted with the parameters: an Object[], a Collection, or a single value. */
	public String getText(String _key, Object _parameters) {
		Object[] params = _parameters instanceof Object[] array ? array
				: _parameters instanceof Collection collection ? collection.toArray() : new Object[] { _parameters };
		return new MessageFormat(getText(_key), locale).format(params);
	}
}
