/*
 * Static helper that registers a listener class with JIRA's ListenerManager under a given name and
 * logs the registration.
 */
package com.bravavex.jira.util;

import com.atlassian.jira.ComponentManager;
import com.atlassian.jira.event.ListenerManager;

import org.apache.log4j.Logger;

/**
 * Registers the plugin's issue event listeners with JIRA.
 */
public final class EventListenerUtils
{
    private static final Logger log = Logger.getLogger(EventListenerUtils.class);

    /**
     * Private so that the class is used only through its static method.
     */
    private EventListenerUtils()
    {
    }

    public static void registerListener(final String _name, final Class _listenerClass)
    {
        ListenerManager listenerManager = (ListenerManager) ComponentManager.getComponentInstanceOfType(ListenerManager.class);
        listenerManager.createListener(_name, _listenerClass);
        log.info("Listener [" + _name + "] registered : " + _listenerClass.getName());
    }
}
