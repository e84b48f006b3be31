// Stand-in for JIRA 4's SchemeFactory: builds Scheme objects from scheme rows (a constructor dependency of the scheme managers here).
package com.atlassian.jira.scheme;

public interface SchemeFactory
{
}
