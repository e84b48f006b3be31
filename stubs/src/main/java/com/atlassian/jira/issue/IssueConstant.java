// Stand-in for JIRA 4's IssueConstant (common view of IssueType and Status rows).
package com.atlassian.jira.issue;

import java.util.Locale;
import org.ofbiz.core.entity.GenericValue;

public interface IssueConstant {
	String getId();
	String getName();
	String getDescription();
	String getIconUrl();
	String getNameTranslation();
	String getNameTranslation(Locale locale);
	GenericValue getGenericValue();
}
