// Stand-in for JIRA 4's JiraLocaleUtils: locales from their string form ("fr_FR").
package com.atlassian.jira.util;

import java.util.Locale;

public class JiraLocaleUtils {
	public Locale getLocale(String _locale) {
		if (_locale == null || _locale.length() == 0) {
			return Locale.getDefault();
		}
		String[] parts = _locale.split("_", 3);
		return parts.length == 1 ? new Locale(parts[0]) : parts.length == 2 ? new Locale(parts[0], parts[1]) : new Locale(parts[0], parts[1], parts[2]);
	}
}
