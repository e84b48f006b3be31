/*
 * Holds one model's descriptor, the shared ConstantsMappingManager and one instance of each
 * factory, all built together in the constructor. Every factory receives this object and reaches
 * its siblings and the descriptor through the getters. For example, SchemeConfigFactory asks the
 * notifications factory for event types and the screen factory for screen schemes. The getters
 * only hand back those final fields; nothing is created lazily.
 */
package com.bravavex.factories;

import com.atlassian.jira.ComponentManager;
import com.bravavex.factories.constants.ConstantsFactory;
import com.bravavex.factories.customfields.CustomfieldsFactory;
import com.bravavex.factories.notifications.DefaultNotificationsFactory;
import com.bravavex.factories.projects.ProjectSchemeFactory;
import com.bravavex.factories.schemes.SchemeConfigFactory;
import com.bravavex.factories.screens.ScreenFactory;
import com.bravavex.factories.workflows.DefaultWorkflowsFactory;
import com.bravavex.factories.workflows.WorkflowsFactory;

/** The factories installing one model; each reaches the others through this object. */
public class Factories {

	private final ModelDescriptor modelDescriptor;
	private final ConstantsMappingManager constantsMappingManager;
	private final ConstantsFactory constantsFactory;
	private final CustomfieldsFactory customfieldsFactory;
	private final WorkflowsFactory workflowsFactory;
	private final DefaultNotificationsFactory notificationsFactory;
	private final ProjectSchemeFactory projectSchemeFactory;
	private final SchemeConfigFactory schemeConfigFactory;
	private final ScreenFactory screenFactory;

	/**
	 * Passes "this" to each factory before the constructor has finished. A factory constructor
	 * that called a sibling getter would therefore see fields not yet assigned; for example,
	 * screenFactory is still null while the others are built.
	 */
	public Factories(ModelDescriptor _modelDescriptor, ConstantsMappingManager _constantsMappingManager) {
		modelDescriptor = _modelDescriptor;
		constantsMappingManager = _constantsMappingManager;
		constantsFactory = new ConstantsFactory(this);
		customfieldsFactory = new CustomfieldsFactory(this);
		workflowsFactory = new DefaultWorkflowsFactory(this);
		notificationsFactory = new DefaultNotificationsFactory(this);
		projectSchemeFactory = new ProjectSchemeFactory(this);
		schemeConfigFactory = new SchemeConfigFactory(this);
		screenFactory = new ScreenFactory(this);
	}

	/**
	 * Looks up a container component by class. Callers cast the result to the class they asked
	 * for, e.g. (EventTypeManager) getComponent(EventTypeManager.class).
	 */
	public static Object getComponent(Class _componentClass) {
		return ComponentManager.getComponentInstanceOfType(_componentClass);
	}

	public ModelDescriptor getModelDescriptor() {
		return modelDescriptor;
	}

	public ConstantsMappingManager getConstantsMappingManager() {
		return constantsMappingManager;
	}

	public ConstantsFactory getConstantsFactory() {
		return constantsFactory;
	}

	public CustomfieldsFactory getCustomfieldsFactory() {
		return customfieldsFactory;
	}

	public WorkflowsFactory getWorkflowsFactory() {
		return workflowsFactory;
	}

	public DefaultNotificationsFactory getNotificationsFactory() {
		return notificationsFactory;
	}

	public ProjectSchemeFactory getProjectSchemeFactory() {
		return projectSchemeFactory;
	}

	public SchemeConfigFactory getSchemeConfigFactory() {
		return schemeConfigFactory;
	}

	public ScreenFactory getScreenFactory() {
		return screenFactory;
	}
}
