// Stand-in for JIRA 4's JiraDurationUtils (constructor parameter type of the worklog actions only).
package com.atlassian.jira.util;

public class JiraDurationUtils {
}
