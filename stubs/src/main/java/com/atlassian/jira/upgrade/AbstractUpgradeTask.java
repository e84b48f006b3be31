// Stand-in for JIRA 4's AbstractUpgradeTask: one numbered upgrade step run by an upgrade manager.
package com.atlassian.jira.upgrade;

import com.atlassian.jira.ComponentManager;
import com.atlassian.jira.web.bean.I18nBean;

public abstract class AbstractUpgradeTask {

	public abstract String getBuildNumber();

	public abstract String getShortDescription();

	public abstract void doUpgrade() throws Exception;

	/** Texts in the language of the user running the upgrade. */
	protected I18nBean getI18nBean() {
		return new I18nBean(ComponentManager.getInstance().getJiraAuthenticationContext().getUser());
	}
}
