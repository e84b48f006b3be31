package com.bravavex.jira.template.provider;

/**
 * Provides mail templates to JIRA: the config file (email-template-id-mappings.xml format) maps template
 * ids to template files of getTemplateRootFolder(), read from the class loader of getTypeClass().
 */
public interface TemplateProvider
{
    String getConfigFile();

    Class getTypeClass();

    String getTemplateRootFolder();
}
