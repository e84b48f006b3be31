// Stand-in for JIRA 4's RendererManager (constructor parameter type of the worklog actions only).
package com.atlassian.jira.issue;

public interface RendererManager {
}
