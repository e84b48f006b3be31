// Stand-in for JIRA 4's JiraServiceContainer (a configured service).
package com.atlassian.jira.service;

public interface JiraServiceContainer {
	String getName();
}
