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
import java.util.*;

import org.apache.log4j.Logger;

public class ComponentManager {
	private static final Logger log = Logger.getLogger(ComponentManager.class);

	/** Areas whose host-components-<area>.properties are read at start. */
	private static final String[] AREAS = { "entity", "host", "people", "issue", "workflow", "report", "factories", "infra" };

	private static ComponentManager instance;

	/** One holder per implementation; several keys (interface, class) may share it. */
	private static class Holder {
		final Class impl;
		Object instance;

		Holder(Class _impl) {
			impl = _impl;
		}
	}

	private final Map<Class, Holder> components = new LinkedHashMap<>();
	private final Set<Holder> creating = new HashSet<>();

	public ComponentManager() {
		for (String area : AREAS)
			loadHostComponents("host-components-" + area + ".properties");
	}

	public static synchronized ComponentManager getInstance() {
		if (instance == null)
			instance = new ComponentManager();
		return instance;
	}

	/** Drops every component; the next getInstance() reloads the host components. */
	public static synchronized void reset() {
		instance = null;
	}

	public static Object getComponentInstanceOfType(Class _type) {
		return getInstance().getComponentInstance(_type);
	}

	private void loadHostComponents(String _resource) {
		Properties props = new Properties();
		try (InputStream in = getClass().getClassLoader().getResourceAsStream(_resource)) {
			if (in == null)
				return;
			props.load(in);
		} catch (Exception e) {
			log.warn("Cannot read " + _resource, e);
			return;
		}
		for (Map.Entry entry : props.entrySet()) {
			String key = ((String) entry.getKey()).trim();
			String impl = ((String) entry.getValue()).trim();
			try {
				registerComponentClass(loadClass(key), loadClass(impl));
			} catch (ClassNotFoundException e) {
				log.warn("Host component " + key + "=" + impl + " of " + _resource + " not found");
			}
		}
	}

	private static Class loadClass(String _name) throws ClassNotFoundException {
		return Class.forName(_name, false, ComponentManager.class.getClassLoader());
	}

	/** Keys registered with the same implementation share its instance. */
	public void registerComponentClass(Class _key, Class _impl) {
		Holder holder = null;
		for (Holder candidate : components.values())
			if (holder == null && candidate.impl == _impl)
				holder = candidate;
		components.put(_key, holder != null ? holder : new Holder(_impl));
	}

	private Holder lookup(Class _type) {
		Holder holder = components.get(_type);
		if (holder != null)
			return holder;
		// When several registrations are assignable, this stub returns the first one registered,
		// whereas PicoContainer's lookup by type in JIRA throws an ambiguous-resolution error.
		for (Map.Entry<Class, Holder> entry : components.entrySet())
			if (_type.isAssignableFrom(entry.getKey()) || _type.isAssignableFrom(entry.getValue().impl))
				return entry.getValue();
		return null;
	}

	/** The component registered for the type (exact key, else the first assignable one), built on first use; null if none. */
	public Object getComponentInstance(Class _type) {
		Holder holder = lookup(_type);
		if (holder == null)
			return null;
		if (holder.instance == null) {
			if (!creating.add(holder))
				throw new IllegalStateException("Cyclic dependency while creating " + holder.impl.getName());
			try {
				holder.instance = createInstance(holder.impl);
			} finally {
				creating.remove(holder);
			}
		}
		return holder.instance;
	}

	/** Builds a (not registered) instance through its greediest constructor whose parameters all resolve. */
	public Object createInstance(Class _class) {
		Constructor[] constructors = _class.getConstructors();
		Constructor best = null;
		for (Constructor constructor : constructors)
			if ((best == null || constructor.getParameterTypes().length > best.getParameterTypes().length)
					&& Arrays.stream(constructor.getParameterTypes()).allMatch(type -> lookup(type) != null))
				best = constructor;
		if (best == null)
			throw new IllegalStateException("No satisfiable public constructor for " + _class.getName() + unresolved(constructors));
		Class[] params = best.getParameterTypes();
		Object[] args = new Object[params.length];
		for (int i = 0; i < params.length; i++)
			args[i] = getComponentInstance(params[i]);
		try {
			return best.newInstance(args);
		} catch (InvocationTargetException e) {
			Throwable cause = e.getTargetException();
			throw cause instanceof RuntimeException ? (RuntimeException) cause : new IllegalStateException("Cannot create " + _class.getName() + ": " + cause, cause);
		} catch (Exception e) {
			throw new IllegalStateException("Cannot create " + _class.getName() + ": " + e, e);
		}
	}

	private String unresolved(Constructor[] _constructors) {
		Set<String> missing = new LinkedHashSet<>();
		for (Constructor constructor : _constructors)
			for (Class param : constructor.getParameterTypes())
				if (lookup(param) == null)
					missing.add(param.getName());
		return missing.isEmpty() ? "" : " (unresolved: " + missing + ")";
	}

	public JiraAuthenticationContext getJiraAuthenticationContext() {
		return (JiraAuthenticationContext) getComponentInstance(JiraAuthenticationContext.class);
	}

	public PermissionManager getPermissionManager() {
		return (PermissionManager) getComponentInstance(PermissionManager.class);
	}

	public SearchProvider getSearchProvider() {
		return (SearchProvider) getComponentInstance(SearchProvider.class);
	}

	public IssueManager getIssueManager() {
		return (IssueManager) getComponentInstance(IssueManager.class);
	}

	public ProjectManager getProjectManager() {
		return (ProjectManager) getComponentInstance(ProjectManager.class);
	}

	public ConstantsManager getConstantsManager() {
		return (ConstantsManager) getComponentInstance(ConstantsManager.class);
	}

	public CustomFieldManager getCustomFieldManager() {
		return (CustomFieldManager) getComponentInstance(CustomFieldManager.class);
	}

	public WorkflowManager getWorkflowManager() {
		return (WorkflowManager) getComponentInstance(WorkflowManager.class);
	}

	public ApplicationProperties getApplicationProperties() {
		return (ApplicationProperties) getComponentInstance(ApplicationProperties.class);
	}

	public ProjectRoleManager getProjectRoleManager() {
		return (ProjectRoleManager) getComponentInstance(ProjectRoleManager.class);
	}
}
