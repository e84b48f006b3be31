// Stand-in for JIRA 4's DefaultPermissionContextFactory (no permission context is built in the stand-in).
package com.atlassian.jira.permission;

public class DefaultPermissionContextFactory implements PermissionContextFactory
{
}
