/*
 * Loads OSWorkflow XML definitions from the class path, rewrites their status and event type names
 * into ids of existing JIRA constants, and installs the result in a workflow scheme.
 * getWorkflowSchemeAppender finds or creates the scheme by name and wraps it. The appender's
 * addWorkflow calls loadWorkflow, saves the workflow under the reference's name, and then makes it
 * the only workflow the scheme maps to the given issue type. loadWorkflow gathers initial, global,
 * common and per-step actions, so every FireIssueEventFunction in their functions and results is
 * reached. Status names resolve through the constants mapping manager; event type names resolve
 * through the notifications factory.
 */
package com.bravavex.factories.workflows;

import com.atlassian.core.ofbiz.CoreFactory;
import com.atlassian.core.util.map.EasyMap;
import com.atlassian.jira.ComponentManager;
import com.atlassian.jira.config.ConstantsManager;
import com.atlassian.jira.workflow.WorkflowSchemeManager;
import com.bravavex.factories.Factories;
import com.bravavex.factories.FactoryException;
import com.opensymphony.workflow.loader.ActionDescriptor;
import com.opensymphony.workflow.loader.FunctionDescriptor;
import com.opensymphony.workflow.loader.ResultDescriptor;
import com.opensymphony.workflow.loader.StepDescriptor;
import com.opensymphony.workflow.loader.WorkflowDescriptor;
import com.opensymphony.workflow.loader.WorkflowLoader;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.ofbiz.core.entity.GenericEntityException;
import org.ofbiz.core.entity.GenericValue;

/**
 * Installs a model's OSWorkflow XML workflows. The steps' meta jira.status.id and FireIssueEventFunction's
 * eventTypeId arg hold names, replaced by the ids of the model's constants before the workflow is saved.
 */
public class DefaultWorkflowsFactory implements WorkflowsFactory {
	private static final Logger log = Logger.getLogger(DefaultWorkflowsFactory.class);

	public static final String STATUS_META = "jira.status.id";
	public static final String DESCRIPTION_META = "jira.description";
	/**
	 * Only functions whose class.name arg equals this value have their eventTypeId rewritten;
	 * other functions are left as loaded.
	 */
	public static final String FIRE_EVENT_FUNCTION = "com.atlassian.jira.workflow.function.event.FireIssueEventFunction";
	public static final String EVENT_TYPE_ARG = "eventTypeId";

	protected final Factories factories;

	public DefaultWorkflowsFactory(Factories _factories) {
		factories = _factories;
	}

	protected WorkflowSchemeManager getWorkflowSchemeManager() {
		// Looked up on each call rather than kept in a field; the appender also reaches it through
		// the outer instance.
		return (WorkflowSchemeManager) Factories.getComponent(WorkflowSchemeManager.class);
	}

	public WorkflowSchemeAppender getWorkflowSchemeAppender(String _schemeName, String _schemeDescription) throws FactoryException {
		try {
			// An existing scheme with this name is reused. The description only applies when a
			// scheme is created, so an existing scheme keeps its own.
			GenericValue scheme = getWorkflowSchemeManager().getScheme(_schemeName);
			if (scheme == null)
				scheme = getWorkflowSchemeManager().createScheme(_schemeName, _schemeDescription);
			return new WorkflowSchemeAppender(scheme);
		} catch (GenericEntityException e) {
			throw new FactoryException("Workflow scheme [" + _schemeName + "] not created: " + e.getMessage(), e);
		}
	}

	public WorkflowDescriptor loadWorkflow(WorkflowReference _reference) throws FactoryException {
		// Resolved against this class's loader, so the XML must be packaged where that loader can
		// see it; a missing resource gives null, not an exception.
		InputStream in = getClass().getClassLoader().getResourceAsStream(_reference.getResourcePath());
		if (in == null)
			throw new FactoryException("Workflow resource [" + _reference.getResourcePath() + "] not found");
		WorkflowDescriptor workflow;
		try {
			// Any parse or validation failure is wrapped with the workflow's name.
			workflow = WorkflowLoader.load(in);
		} catch (Exception e) {
			throw new FactoryException("Workflow [" + _reference.getName() + "] not loaded: " + e.getMessage(), e);
		}
		// Overwrites any description the XML carried with the reference's description.
		workflow.getMetaAttributes().put(DESCRIPTION_META, _reference.getDescription());
		// Copied into a new list so that adding the other action groups does not change the
		// descriptor's own collections.
		List actions = new ArrayList(workflow.getInitialActions());
		actions.addAll(workflow.getGlobalActions());
		actions.addAll(workflow.getCommonActions().values());
		for (Iterator it = workflow.getSteps().iterator(); it.hasNext();) {
			StepDescriptor step = (StepDescriptor) it.next();
			String status = (String) step.getMetaAttributes().get(STATUS_META);
			// Steps without this meta keep no status mapping; those with it get the id in place of
			// the name.
			if (status != null)
				step.getMetaAttributes().put(STATUS_META, getStatusId(status));
			actions.addAll(step.getActions());
		}
		for (Iterator it = actions.iterator(); it.hasNext();) {
			ActionDescriptor action = (ActionDescriptor) it.next();
			List functions = new ArrayList(action.getPreFunctions());
			functions.addAll(action.getPostFunctions());
			// The unconditional result may be absent, which adds a null here; the loop below skips
			// it.
			List results = new ArrayList(action.getConditionalResults());
			results.add(action.getUnconditionalResult());
			for (Iterator resultIt = results.iterator(); resultIt.hasNext();) {
				ResultDescriptor result = (ResultDescriptor) resultIt.next();
				if (result != null) {
					functions.addAll(result.getPreFunctions());
					functions.addAll(result.getPostFunctions());
				}
			}
			for (Iterator functionIt = functions.iterator(); functionIt.hasNext();) {
				Map args = ((FunctionDescriptor) functionIt.next()).getArgs();
				String eventType = (String) args.get(EVENT_TYPE_ARG);
				// For example, eventTypeId "Task Done" is replaced by the id of the event type
				// with that name, say "10001". A value that is already all digits is kept, so an
				// action reached twice is rewritten only once.
				if (FIRE_EVENT_FUNCTION.equals(args.get("class.name")) && eventType != null && !eventType.matches("\\d+"))
					args.put(EVENT_TYPE_ARG, factories.getNotificationsFactory().getEventType(eventType).getId().toString());
			}
		}
		return workflow;
	}

	/** An existing status id is kept. */
	protected String getStatusId(String _status) throws FactoryException {
		ConstantsManager constantsManager = ComponentManager.getInstance().getConstantsManager();
		// A name wins over an id: a status literally named "3" is mapped by name, while "3" with
		// no such name but an existing status of id 3 is returned unchanged.
		if (constantsManager.getStatusByName(_status) == null && constantsManager.getStatusObject(_status) != null)
			return _status;
		// Any other string must be known to the constants mapping manager, which supplies the id
		// of the model's status.
		return factories.getConstantsMappingManager().getStatus(_status).getId();
	}

	/**
	 * Inner, non-static class, so it can call the outer loadWorkflow and getWorkflowSchemeManager.
	 */
	public class WorkflowSchemeAppender {
		private final GenericValue scheme;

		public WorkflowSchemeAppender(GenericValue _scheme) {
			scheme = _scheme;
		}

		public void addWorkflow(WorkflowReference _reference, String _issueTypeId) throws FactoryException {
			// Loading sits outside the try, so load failures keep their own message and nothing is
			// saved.
			WorkflowDescriptor workflow = loadWorkflow(_reference);
			try {
				// The workflow is saved before the scheme is touched, so a failed save leaves the
				// scheme's mappings as they were.
				ComponentManager.getInstance().getWorkflowManager().saveWorkflow(_reference.getName(), workflow);
				// Deletes every row of this scheme for the issue type, so after the add below the
				// issue type maps to exactly one workflow.
				CoreFactory.getGenericDelegator().removeByAnd("WorkflowSchemeEntity", EasyMap.build("scheme", scheme.getLong("id"), "issuetype", _issueTypeId));
				getWorkflowSchemeManager().addWorkflowToScheme(scheme, _reference.getName(), _issueTypeId);
			} catch (Exception e) {
				throw new FactoryException("Workflow [" + _reference.getName() + "] not installed: " + e.getMessage(), e);
			}
			// Logged only when all three steps succeed.
			log.info("Workflow [" + _reference.getName() + "] installed in [" + scheme.getString("name") + "] for issue type " + _issueTypeId);
		}
	}
}
