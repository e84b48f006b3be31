// Stand-in for JIRA 4's DefaultSchemeFactory (no Scheme objects are built in the stand-in).
package com.atlassian.jira.scheme;

public class DefaultSchemeFactory implements SchemeFactory
{
}
