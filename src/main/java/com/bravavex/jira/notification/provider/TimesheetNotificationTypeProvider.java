/*
 * Registers itself with the notification type provider directory when constructed, and reports the
 * classpath XML file that lists the timesheet notification event types.
 */
package com.bravavex.jira.notification.provider;

public class TimesheetNotificationTypeProvider implements NotificationTypeProvider
{
    /**
     * Public, static and not final, so any code can reassign this path before getConfigFile reads
     * it.
     */
    public static String configFile = "com/bravavex/timesheet/notification-event-types.xml";

    public TimesheetNotificationTypeProvider(final NotificationTypeProviderDirectory _directory)
    {
        _directory.addNotificationTypeProvider(this);
    }

    @Override
    public String getConfigFile()
    {
        return configFile;
    }

    @Override
    public Class getTypeClass()
    {
        return TimesheetNotificationTypeProvider.class;
    }
}
