package com.bravavex.jira.icon;

import com.bravavex.jira.icon.provider.IconsProvider;

import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Icon providers by icon type; the icon picker looks the icons of a type up here.
 */
public class ExtendedIconDirectory
{
    private static final Logger log = Logger.getLogger(ExtendedIconDirectory.class);

    private final Map<String, IconsProvider> iconsProviders = new LinkedHashMap<String, IconsProvider>();

    public synchronized void addIconsProvider(final String _iconType, final IconsProvider _iconsProvider)
    {
        iconsProviders.put(_iconType, _iconsProvider);
        log.info("Icons provider [" + _iconType + "] registered");
    }

    public synchronized IconsProvider getIconsProvider(final String _iconType)
    {
        return iconsProviders.get(_iconType);
    }
}
