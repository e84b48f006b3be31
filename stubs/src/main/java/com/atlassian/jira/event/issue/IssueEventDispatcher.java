// Stand-in for JIRA 4's IssueEventDispatcher: builds the IssueEvent and hands it to every listener of the ListenerManager.
package com.atlassian.jira.event.issue;

import com.atlassian.jira.ComponentManager;
import com.atlassian.jira.event.ListenerManager;
import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.issue.worklog.Worklog;
import com.opensymphony.user.User;
import java.util.ArrayList;
import java.util.Iterator;
import org.apache.log4j.Logger;

public class IssueEventDispatcher {
	private static final Logger log = Logger.getLogger(IssueEventDispatcher.class);

	public static void dispatchEvent(Long _eventTypeId, Issue _issue, User _remoteUser, Worklog _worklog) {
		IssueEvent event = new IssueEvent(_issue, _remoteUser, _worklog, _eventTypeId);
		ListenerManager listenerManager = (ListenerManager) ComponentManager.getComponentInstanceOfType(ListenerManager.class);
		for (Iterator it = new ArrayList(listenerManager.getListeners().values()).iterator(); it.hasNext();) {
			Object listener = it.next();
			if (listener instanceof AbstractIssueEventListener) {
				try {
					((AbstractIssueEventListener) listener).workflowEvent(event);
				} catch (RuntimeException e) {
					// as in JIRA, one failing listener does not stop the others
					log.error("Listener " + listener.getClass().getName() + " failed on event " + _eventTypeId, e);
				}
			}
		}
	}
}
