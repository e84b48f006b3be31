// Stand-in for JIRA 4's ParameterUtils: typed reads of request-style parameter maps (values or String[]).
package com.atlassian.jira.util;

import java.util.Map;

public class ParameterUtils {
	public static String getStringParam(Map _params, String _key) {
		Object value = _params.get(_key);
		if (value instanceof String[]) {
			value = ((String[]) value).length == 0 ? null : ((String[]) value)[0];
		}
		return value == null ? null : value.toString();
	}

	public static Long getLongParam(Map _params, String _key) {
		Object value = _params.get(_key);
		if (value instanceof Number) {
			return Long.valueOf(((Number) value).longValue());
		}
		String text = getStringParam(_params, _key);
		try {
			return text == null || text.trim().length() == 0 ? null : Long.valueOf(text.trim());
		} catch (NumberFormatException e) {
			return null;
		}
	}
}
