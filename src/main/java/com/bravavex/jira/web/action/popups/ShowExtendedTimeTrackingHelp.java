/*
 * Subclass of the time-tracking help popup action that adds no behaviour of its own. It only
 * passes its three injected services to the parent constructor, which gives the popup a separate
 * action class.
 */
package com.bravavex.jira.web.action.popups;

import com.atlassian.jira.bc.issue.IssueService;
import com.atlassian.jira.bc.issue.worklog.WorklogService;
import com.atlassian.jira.config.properties.ApplicationProperties;
import com.atlassian.jira.web.action.popups.ShowTimeTrackingHelp;

public class ShowExtendedTimeTrackingHelp extends ShowTimeTrackingHelp
{
    private static final long serialVersionUID = 1L;

    public ShowExtendedTimeTrackingHelp(final ApplicationProperties _applicationProperties, final WorklogService _worklogService, final IssueService _issueService)
    {
        super(_applicationProperties, _worklogService, _issueService);
    }
}
