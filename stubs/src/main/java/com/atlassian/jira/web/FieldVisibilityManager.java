// Stand-in for JIRA 4's FieldVisibilityManager (constructor parameter type of the worklog actions only).
package com.atlassian.jira.web;

public interface FieldVisibilityManager {
}
