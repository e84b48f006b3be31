// Stand-in for JIRA 4's PermissionContextFactory (a constructor dependency of the scheme managers; no context is built).
package com.atlassian.jira.permission;

public interface PermissionContextFactory
{
}
