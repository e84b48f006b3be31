package com.bravavex.jira.util;

/**
 * Injected into the timesheet scheme actions, which hand it to their views (getJiraVersion()) to adapt
 * them to the JIRA version at hand. The stand-in JIRA is a single version, so views need nothing from it.
 */
public class JIRAVersionHelper
{
}
