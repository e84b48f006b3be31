// Stand-in for JIRA 4's OutlookDateManager (constructor parameter type of the worklog actions only).
package com.atlassian.jira.web.util;

public interface OutlookDateManager {
}
