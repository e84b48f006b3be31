// Stand-in for JIRA 4's IssueConstantImpl (IssueTypeImpl, StatusImpl): an IssueType or Status row with
// translations from the ConstantsManager; the default locale is the current user's.
package com.atlassian.jira.issue;

import com.atlassian.jira.ComponentManager;
import com.atlassian.jira.config.ConstantsManager;
import com.atlassian.jira.issue.issuetype.IssueType;
import com.atlassian.jira.issue.status.Status;
import java.util.Locale;
import org.ofbiz.core.entity.GenericValue;

public class IssueConstantImpl implements IssueType, Status {
	private final GenericValue gv;

	public IssueConstantImpl(GenericValue _constantGV) {
		gv = _constantGV;
	}

	public String getId() { return gv.getString("id"); }
	public String getName() { return gv.getString("name"); }
	public String getDescription() { return gv.getString("description"); }
	public String getIconUrl() { return gv.getString("iconurl"); }
	public GenericValue getGenericValue() { return gv; }

	private String translation(Locale _locale) {
		ConstantsManager cm = ComponentManager.getInstance().getConstantsManager();
		String[] t = cm.getTranslation(gv.getEntityName(), getId(), _locale);
		return t == null || t[0] == null ? getName() : t[0];
	}

	private Locale userLocale() {
		Locale locale = ComponentManager.getInstance().getJiraAuthenticationContext().getLocale();
		return locale == null ? Locale.getDefault() : locale;
	}

	public String getNameTranslation() { return getNameTranslation(userLocale()); }
	public String getNameTranslation(Locale _locale) { return translation(_locale); }

	public boolean equals(Object _o) {
		return _o instanceof IssueConstantImpl && ((IssueConstantImpl) _o).gv.equals(gv);
	}

	public int hashCode() {
		return gv.hashCode();
	}

	public String toString() {
		return getName();
	}
}
