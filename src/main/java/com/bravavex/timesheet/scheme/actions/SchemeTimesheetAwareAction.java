/*
 * Base for actions that edit one timesheet scheme's settings. It sets up localized texts for the
 * current user, gives subclasses the timesheet scheme manager, and lazily builds a TimesheetConfig
 * for the scheme from getScheme(). getTimesheetConfig calls getTimesheetConfigSchemeEntity, which
 * calls the manager's lookup. Both results are cached in fields, so every caller within one action
 * instance edits the same TimesheetConfig object.
 */
package com.bravavex.timesheet.scheme.actions;

import com.atlassian.jira.ComponentManager;
import com.atlassian.jira.scheme.AbstractSchemeAwareAction;
import com.atlassian.jira.scheme.SchemeManager;
import com.atlassian.jira.web.bean.I18nBean;
import com.bravavex.jira.util.JIRAVersionHelper;
import com.bravavex.timesheet.scheme.TimesheetConfig;
import com.bravavex.timesheet.scheme.TimesheetSchemeEntity;
import com.bravavex.timesheet.scheme.TimesheetSchemeManager;
import com.bravavex.util.I18nBeanLocationHelper;
import com.opensymphony.user.User;

import org.ofbiz.core.entity.GenericEntityException;

public abstract class SchemeTimesheetAwareAction
    extends AbstractSchemeAwareAction {

	private static final long serialVersionUID = 1L;

	private User remoteUser;

    private I18nBean i18nBean;
    
    private final JIRAVersionHelper jiraVersionHelper;
    
    private TimesheetSchemeEntity timesheetConfigSchemeEntity;
    
    private TimesheetConfig timesheetConfig;
    
    /**
     * Stores the version helper, then builds an I18nBean for the logged-in user and adds the
     * bundle named after I18nTimesheetScheme; getI18nBean() works only after the assignment above
     * it.
     */
    public SchemeTimesheetAwareAction(JIRAVersionHelper _jiraVersionHelper) {
        jiraVersionHelper = _jiraVersionHelper;
        remoteUser = ComponentManager.getInstance().getJiraAuthenticationContext().getUser();
        i18nBean = new I18nBean(remoteUser);
        I18nBeanLocationHelper.addResourceBundle(getI18nBean(), I18nTimesheetScheme.class.getName());
    }

    public JIRAVersionHelper getJiraVersion() {
        return jiraVersionHelper;
    }
	
	public I18nBean getI18nBean() {
		return i18nBean;
	}

	/**
	 * Parameterized lookups use i18nBean with the added bundle; single-key lookups go to the
	 * inherited getText.
	 */
	public String getText(String string, Object parameters) {
		return i18nBean.getText(string, parameters);
	}

	public String getText(String key) {
		return super.getText(key);
	}

	public String getRedirectURL() {
		return null;
	}

	/**
	 * Returned as SchemeManager for the base class but looked up by the timesheet type, so
	 * getTimesheetConfigSchemeEntity can cast it back.
	 */
	public SchemeManager getSchemeManager() {
		return (TimesheetSchemeManager) ComponentManager
				.getComponentInstanceOfType(TimesheetSchemeManager.class);
	}
	
	/**
	 * getScheme() must already resolve to a scheme when this first runs. A null result is not
	 * cached, so the manager is asked again on the next call.
	 */
	protected TimesheetSchemeEntity getTimesheetConfigSchemeEntity() 
	throws GenericEntityException {
		if (timesheetConfigSchemeEntity == null) {
			TimesheetSchemeManager timesheetSchemeManager =
	            (TimesheetSchemeManager)getSchemeManager();
			
			timesheetConfigSchemeEntity = 
				timesheetSchemeManager.getTimesheetConfigSchemeEntity(
					getScheme()
			); 
		}
		
		return timesheetConfigSchemeEntity;		
	}
	
	/**
	 * Wraps the cached configuration entry; every later call returns the same instance, so edits
	 * made through it build up in one object.
	 */
	public TimesheetConfig getTimesheetConfig() 
	throws GenericEntityException {
		if (timesheetConfig == null) {
			timesheetConfig = 
				new TimesheetConfig(getTimesheetConfigSchemeEntity());
		}
		
		return timesheetConfig;		
	}
}
