/*
 * Registers worklog-type icons with the extended icon directory when constructed. It supplies the
 * icon properties file, the resource download path and the i18n location that the directory needs
 * for this kind of icon.
 */
package com.bravavex.jira.web.action.admin;

import com.bravavex.jira.icon.ExtendedIconDirectory;
import com.bravavex.jira.icon.provider.IconsProvider;

public class WorklogTypeIconProvider implements IconsProvider
{

    public WorklogTypeIconProvider(final ExtendedIconDirectory _iconDirectory)
    {
        // The key comes from getIconType, so the directory stores this provider under exactly the
        // key that getIconType reports.
        _iconDirectory.addIconsProvider(getIconType(), this);
    }

    @Override
    public String getIconType()
    {
        return "worklogType";
    }

    @Override
    public String getIconPropertiesFileName()
    {
        return "images/icons/worklogTypesIcons.properties";
    }

    @Override
    public String getIconPath()
    {
        return "/download/resources/jira.plugin.bravavex.time:Actions";
    }

    @Override
    public String getI18nLocation()
    {
        return "com.atlassian.jira.web.action.admin.ExtendedIconPicker";
    }

}
