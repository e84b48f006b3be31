/*
 * Reads a provider's config XML through the class loader of its type class and registers each
 * notification type it declares with JIRA's NotificationTypeManager, under the element's id
 * attribute.
 */
package com.bravavex.jira.notification.provider;

import com.atlassian.jira.ComponentManager;
import com.atlassian.jira.notification.NotificationType;
import com.atlassian.jira.notification.NotificationTypeManager;
import com.atlassian.jira.util.JiraUtils;

import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.log4j.Logger;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Registers with JIRA's NotificationTypeManager the notification types of each provider added:
 * every &lt;notificationtype id="..." class="..."&gt; of its config file, built by the container.
 */
public class NotificationTypeProviderDirectory
{
    private static final Logger log = Logger.getLogger(NotificationTypeProviderDirectory.class);

    public void addNotificationTypeProvider(final NotificationTypeProvider _provider)
    {
        NotificationTypeManager manager = (NotificationTypeManager) ComponentManager.getComponentInstanceOfType(NotificationTypeManager.class);
        // The same loader serves both the config file and the listed classes, so they must be
        // visible from the provider's type class.
        ClassLoader loader = _provider.getTypeClass().getClassLoader();
        try
            {
            InputStream in = loader.getResourceAsStream(_provider.getConfigFile());
            if (in == null)
                {
                throw new IllegalArgumentException("Notification types file not found");
                }
            // Matches notificationtype elements at any depth, in document order.
            NodeList types = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getElementsByTagName("notificationtype");
            in.close();
            for (int i = 0; i < types.getLength(); i++)
                {
                Element type = (Element) types.item(i);
                // The class attribute is loaded through the provider's loader; a class that cannot
                // be found or built ends the loop at that element.
                NotificationType notificationType = (NotificationType) JiraUtils.loadComponent(loader.loadClass(type.getAttribute("class")));
                manager.addNotificationType(type.getAttribute("id"), notificationType);
                log.info("Notification type [" + type.getAttribute("id") + "] registered");
                }
            }
        catch (Exception e)
            {
            // Failures are logged, not thrown. Types registered before a failing element stay
            // registered, and later elements are not processed.
            log.error("Notification types of [" + _provider.getConfigFile() + "] cannot be registered", e);
            }
    }
}
