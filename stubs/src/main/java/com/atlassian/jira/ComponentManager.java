// Stand-in for JIRA 4's ComponentManager (PicoContainer): lazy constructor injection of host and plug-in components.
package com.atlassian.jira;

import com.atlassian.jira.config.ConstantsManager;
import com.atlassian.jira.config.properties.ApplicationProperties;
import com.atlassian.jira.issue.CustomFieldManager;
import com.atlassian.jira.issue.IssueManager;
import com.atlassian.jira.issue.search.SearchProvider;
import com.atlassian.jira.project.ProjectManager;
import com.atlassian.jira.security.JiraAuthenticationContext;
import com.atlassian.jira.security.PermissionManager;
import com.atlassian.jira.security.roles.ProjectRoleManager;
import com.atlassian.jira.workflow.WorkflowManager;

import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.apache.log4j.Logger;

public class ComponentManager
{
	private static final Logger log = Logger.getLogger(ComponentManager.class);

	/** Areas whose host-components-<area>.properties are read at start. */
	private static final String[] AREAS = { "entity", "host", "people", "issue", "workflow", "report", "factories", "infra" };

	private static ComponentManager instance;

	/** One holder per implementation; several keys (interface, class) may share it. */
	private static class Holder
	{
		final Class impl;
		Object instance;

		Holder(Class _impl, Object _instance)
		{
			impl = _impl;
			instance = _instance;
		}
	}

	private final Map components = new LinkedHashMap();
	private final Set creating = new HashSet();

	public ComponentManager()
	{
		for (int i = 0; i < AREAS.length; i++)
		{
			loadHostComponents("host-components-" + AREAS[i] + ".properties");
		}
	}

	public static synchronized ComponentManager getInstance()
	{
		if (instance == null)
		{
			instance = new ComponentManager();
		}
		return instance;
	}

	/** Drops every component; the next getInstance() reloads the host components. */
	public static synchronized void reset()
	{
		instance = null;
	}

	public static Object getComponentInstanceOfType(Class _type)
	{
		return getInstance().getComponentInstance(_type);
	}

	private void loadHostComponents(String _resource)
	{
		InputStream in = getClass().getClassLoader().getResourceAsStream(_resource);
		if (in == null)
		{
			return;
		}
		Properties props = new Properties();
		try
		{
			props.load(in);
			in.close();
		}
		catch (Exception e)
		{
			log.warn("Cannot read " + _resource, e);
			return;
		}
		for (Iterator it = props.entrySet().iterator(); it.hasNext();)
		{
			Map.Entry entry = (Map.Entry) it.next();
			String key = ((String) entry.getKey()).trim();
			String impl = ((String) entry.getValue()).trim();
			try
			{
				registerComponentClass(loadClass(key), loadClass(impl));
			}
			catch (ClassNotFoundException e)
			{
				log.warn("Host component " + key + "=" + impl + " of " + _resource + " not found");
			}
		}
	}

	private static Class loadClass(String _name) throws ClassNotFoundException
	{
		return Class.forName(_name, false, ComponentManager.class.getClassLoader());
	}

	public void registerComponent(Class _key, Object _instance)
	{
		components.put(_key, findHolder(_instance.getClass(), _instance));
	}

	public void registerComponentClass(Class _key, Class _impl)
	{
		components.put(_key, findHolder(_impl, null));
	}

	private Holder findHolder(Class _impl, Object _instance)
	{
		for (Iterator it = components.values().iterator(); it.hasNext();)
		{
			Holder holder = (Holder) it.next();
			if (holder.impl == _impl && (_instance == null || holder.instance == null || holder.instance == _instance))
			{
				if (_instance != null)
				{
					holder.instance = _instance;
				}
				return holder;
			}
		}
		return new Holder(_impl, _instance);
	}

	private Holder lookup(Class _type)
	{
		Holder holder = (Holder) components.get(_type);
		if (holder != null)
		{
			return holder;
		}
		for (Iterator it = components.entrySet().iterator(); it.hasNext();)
		{
			Map.Entry entry = (Map.Entry) it.next();
			Holder candidate = (Holder) entry.getValue();
			if (_type.isAssignableFrom((Class) entry.getKey()) || _type.isAssignableFrom(candidate.impl))
			{
				return candidate;
			}
		}
		return null;
	}

	public boolean hasComponent(Class _type)
	{
		return lookup(_type) != null;
	}

	/** The component registered for the type (exact key, else the first assignable one), built on first use; null if none. */
	public Object getComponentInstance(Class _type)
	{
		Holder holder = lookup(_type);
		if (holder == null)
		{
			return null;
		}
		if (holder.instance == null)
		{
			if (!creating.add(holder))
			{
				throw new IllegalStateException("Cyclic dependency while creating " + holder.impl.getName());
			}
			try
			{
				holder.instance = createInstance(holder.impl);
			}
			finally
			{
				creating.remove(holder);
			}
		}
		return holder.instance;
	}

	/** Builds a (not registered) instance through its greediest constructor whose parameters all resolve. */
	public Object createInstance(Class _class)
	{
		Constructor[] constructors = _class.getConstructors();
		Constructor best = null;
		for (int i = 0; i < constructors.length; i++)
		{
			Class[] params = constructors[i].getParameterTypes();
			if (best != null && params.length <= best.getParameterTypes().length)
			{
				continue;
			}
			boolean resolvable = true;
			for (int j = 0; j < params.length && resolvable; j++)
			{
				resolvable = lookup(params[j]) != null;
			}
			if (resolvable)
			{
				best = constructors[i];
			}
		}
		if (best == null)
		{
			throw new IllegalStateException("No satisfiable public constructor for " + _class.getName() + unresolved(constructors));
		}
		Class[] params = best.getParameterTypes();
		Object[] args = new Object[params.length];
		for (int i = 0; i < params.length; i++)
		{
			args[i] = getComponentInstance(params[i]);
		}
		try
		{
			return best.newInstance(args);
		}
		catch (InvocationTargetException e)
		{
			Throwable cause = e.getTargetException();
			throw cause instanceof RuntimeException ? (RuntimeException) cause : new IllegalStateException("Cannot create " + _class.getName() + ": " + cause, cause);
		}
		catch (Exception e)
		{
			throw new IllegalStateException("Cannot create " + _class.getName() + ": " + e, e);
		}
	}

	private String unresolved(Constructor[] _constructors)
	{
		List missing = new ArrayList();
		for (int i = 0; i < _constructors.length; i++)
		{
			Class[] params = _constructors[i].getParameterTypes();
			for (int j = 0; j < params.length; j++)
			{
				if (lookup(params[j]) == null && !missing.contains(params[j].getName()))
				{
					missing.add(params[j].getName());
				}
			}
		}
		return missing.isEmpty() ? "" : " (unresolved: " + missing + ")";
	}

	public JiraAuthenticationContext getJiraAuthenticationContext()
	{
		return (JiraAuthenticationContext) getComponentInstance(JiraAuthenticationContext.class);
	}

	public PermissionManager getPermissionManager()
	{
		return (PermissionManager) getComponentInstance(PermissionManager.class);
	}

	public SearchProvider getSearchProvider()
	{
		return (SearchProvider) getComponentInstance(SearchProvider.class);
	}

	public IssueManager getIssueManager()
	{
		return (IssueManager) getComponentInstance(IssueManager.class);
	}

	public ProjectManager getProjectManager()
	{
		return (ProjectManager) getComponentInstance(ProjectManager.class);
	}

	public ConstantsManager getConstantsManager()
	{
		return (ConstantsManager) getComponentInstance(ConstantsManager.class);
	}

	public CustomFieldManager getCustomFieldManager()
	{
		return (CustomFieldManager) getComponentInstance(CustomFieldManager.class);
	}

	public WorkflowManager getWorkflowManager()
	{
		return (WorkflowManager) getComponentInstance(WorkflowManager.class);
	}

	public ApplicationProperties getApplicationProperties()
	{
		return (ApplicationProperties) getComponentInstance(ApplicationProperties.class);
	}

	public ProjectRoleManager getProjectRoleManager()
	{
		return (ProjectRoleManager) getComponentInstance(ProjectRoleManager.class);
	}
}
