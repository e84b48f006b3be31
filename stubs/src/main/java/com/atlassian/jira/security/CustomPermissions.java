// Stand-in for the JIRA-side worklog extension's custom permission ids.
package com.atlassian.jira.security;

public class CustomPermissions {
	/** Approve (validate / review) other users' worklogs. */
	public static final int APPROVE_WORKLOG = 5001;
}
