package com.bravavex.jira.icon.provider;

/**
 * Provides a family of icons (e.g. worklog types) to the icon picker: the properties file naming its
 * icons, where they are served from and the i18n bundle of their labels.
 */
public interface IconsProvider
{
    String getIconType();

    String getIconPropertiesFileName();

    String getIconPath();

    String getI18nLocation();
}
