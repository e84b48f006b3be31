package com.bravavex.jira.notification.provider;

/**
 * Provides notification types to JIRA: the config file (notification-event-types.xml format) lists them,
 * read from the class loader of getTypeClass().
 */
public interface NotificationTypeProvider
{
    String getConfigFile();

    Class getTypeClass();
}
