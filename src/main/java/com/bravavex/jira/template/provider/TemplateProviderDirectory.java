/*
 * Reads a provider's template mapping XML and registers one mail template per mapping with JIRA's
 * TemplateManager. The helper getText pulls the trimmed text of a mapping's child element.
 */
package com.bravavex.jira.template.provider;

import com.atlassian.jira.ComponentManager;
import com.atlassian.jira.mail.TemplateManager;

import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.log4j.Logger;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Registers with JIRA's TemplateManager the mail templates of each provider added: every
 * &lt;templatemapping id="..."&gt; (name, template, templatetype) of its config file.
 */
public class TemplateProviderDirectory
{
    private static final Logger log = Logger.getLogger(TemplateProviderDirectory.class);

    public void addTemplateProvider(final TemplateProvider _provider)
    {
        TemplateManager manager = (TemplateManager) ComponentManager.getComponentInstanceOfType(TemplateManager.class);
        try
            {
            // Read through the loader of the provider's type class, so the file must be visible
            // from it.
            InputStream in = _provider.getTypeClass().getClassLoader().getResourceAsStream(_provider.getConfigFile());
            if (in == null)
                {
                throw new IllegalArgumentException("Template mappings file not found");
                }
            NodeList mappings = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getElementsByTagName("templatemapping");
            in.close();
            for (int i = 0; i < mappings.getLength(); i++)
                {
                Element mapping = (Element) mappings.item(i);
                String name = getText(mapping, "name");
                // The id attribute must be numeric, since Long.valueOf throws otherwise. The path
                // is a plain concatenation, for example "templates/email/" + "created.vm", so the
                // root folder must end with its separator.
                manager.addTemplate(Long.valueOf(mapping.getAttribute("id")), name, getText(mapping, "templatetype"),
                                    _provider.getTemplateRootFolder() + getText(mapping, "template"));
                log.info("Mail template [" + name + "] registered");
                }
            }
        catch (Exception e)
            {
            // Any failure is logged and swallowed. Mappings registered before it stay registered.
            log.error("Mail templates of [" + _provider.getConfigFile() + "] cannot be registered", e);
            }
    }

    private String getText(final Element _mapping, final String _tag)
    {
        // Takes the first child with that tag; when the tag is absent, item(0) is null and the
        // resulting exception reaches the caller's catch.
        return _mapping.getElementsByTagName(_tag).item(0).getTextContent().trim();
    }
}
