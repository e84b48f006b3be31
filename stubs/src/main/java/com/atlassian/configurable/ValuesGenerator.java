// Stand-in for JIRA 4's ValuesGenerator: the choices (value -> label) of a configurable property.
package com.atlassian.configurable;

import java.util.Map;

public interface ValuesGenerator
{
	Map getValues(Map _params);
}
