// Stand-in for JIRA 4's AbstractIssueEventListener (base of issue event listeners).
package com.atlassian.jira.event.issue;

import org.apache.log4j.Logger;

public abstract class AbstractIssueEventListener {
	private static final Logger log = Logger.getLogger(AbstractIssueEventListener.class);

	/** Called by IssueEventDispatcher for every issue event; hands it to handleDefaultIssueEvent unless overridden. */
	public void workflowEvent(IssueEvent _event) {
		handleDefaultIssueEvent(_event);
	}

	/** What a listener does with the events it does not treat specifically: by default, it only logs them. */
	protected void handleDefaultIssueEvent(IssueEvent _event) {
		log.debug(getClass().getName() + " ignores event " + _event.getEventTypeId());
	}

	/** Internal listeners are the host's or a plug-in's own, not configured by administrators. */
	public boolean isInternal() {
		return false;
	}
}
