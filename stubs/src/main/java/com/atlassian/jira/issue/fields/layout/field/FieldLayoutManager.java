// Stand-in for JIRA 4's FieldLayoutManager (constructor parameter type of the worklog actions only).
package com.atlassian.jira.issue.fields.layout.field;

public interface FieldLayoutManager {
}
