// Stand-in for JIRA 4's JiraUtils: loadComponent builds an object by constructor injection from the ComponentManager.
package com.atlassian.jira.util;

import com.atlassian.jira.ComponentManager;

public class JiraUtils
{
	/** A new, unregistered instance of the class, its constructor parameters resolved from the container. */
	public static Object loadComponent(Class _class)
	{
		return ComponentManager.getInstance().createInstance(_class);
	}
}
