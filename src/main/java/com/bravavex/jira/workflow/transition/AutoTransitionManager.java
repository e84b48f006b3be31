package com.bravavex.jira.workflow.transition;

import com.atlassian.jira.issue.MutableIssue;
import com.atlassian.jira.security.JiraAuthenticationContext;
import com.atlassian.jira.workflow.WorkflowManager;
import com.opensymphony.user.User;
import com.opensymphony.workflow.WorkflowException;
import com.opensymphony.workflow.loader.ActionDescriptor;

import java.util.Collections;
import java.util.Iterator;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Lets an issue move by itself: performs the first workflow action of the issue's current step that is
 * marked with the meta attribute "bravavex.auto.transition" = "true" and whose conditions pass for the
 * current user.
 */
public class AutoTransitionManager {

	private static final Logger log = Logger.getLogger(AutoTransitionManager.class);

	public static final String META_ATTR_AUTO_TRANSITION = "bravavex.auto.transition";

	protected final WorkflowManager workflowManager;
	protected final JiraAuthenticationContext authenticationContext;

	public AutoTransitionManager(WorkflowManager _workflowManager, JiraAuthenticationContext _authenticationContext) {
		workflowManager = _workflowManager;
		authenticationContext = _authenticationContext;
	}

	/**
	 * @return true if an action has been performed.
	 */
	public boolean performAutoTransition(MutableIssue _issue) throws WorkflowException {
		User user = authenticationContext.getUser();
		Map inputs = Collections.EMPTY_MAP;
		for (Iterator iterator = workflowManager.getAvailableActions(_issue, user, inputs).values().iterator(); iterator.hasNext();) {
			ActionDescriptor action = (ActionDescriptor) iterator.next();
			if (isAutoTransition(action)) {
				log.info("Auto-transition [" + action.getName() + "] on " + _issue.getKey());
				workflowManager.doAction(_issue, user, action.getName(), inputs);
				return true;
			}
		}
		return false;
	}

	protected boolean isAutoTransition(ActionDescriptor _action) {
		return Boolean.valueOf((String) _action.getMetaAttributes().get(META_ATTR_AUTO_TRANSITION)).booleanValue();
	}
}
