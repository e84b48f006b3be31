// Stand-in for JIRA 4's PermissionTypeManager (a constructor dependency of the scheme managers; no permission types are looked up).
package com.atlassian.jira.permission;

public class PermissionTypeManager
{
}
