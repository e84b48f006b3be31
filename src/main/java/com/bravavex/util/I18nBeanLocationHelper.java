package com.bravavex.util;

import com.atlassian.jira.web.bean.I18nBean;

/**
 * Adds the plugin's resource bundles to a JIRA I18nBean, so its keys are found beside JIRA's.
 */
public final class I18nBeanLocationHelper
{
    private I18nBeanLocationHelper()
    {
    }

    /**
     * @param _bundleName base name of the bundle, e.g. a class name of its package
     */
    public static void addResourceBundle(final I18nBean _i18nBean, final String _bundleName)
    {
        if (_i18nBean != null)
            {
            _i18nBean.addBundle(_bundleName);
            }
    }
}
