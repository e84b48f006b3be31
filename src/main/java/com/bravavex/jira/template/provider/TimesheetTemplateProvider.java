/*
 * Registers itself with the template provider directory when constructed, and reports where the
 * timesheet email templates live: the XML mapping of template ids, and the classpath folder that
 * holds the templates.
 */
package com.bravavex.jira.template.provider;

public class TimesheetTemplateProvider implements TemplateProvider
{
    /**
     * Public, static and not final, so the mapping path can be reassigned at runtime.
     */
    public static String configFile = "com/bravavex/timesheet/email-template-id-mappings.xml";

    public TimesheetTemplateProvider(final TemplateProviderDirectory _directory)
    {
        _directory.addTemplateProvider(this);
    }

    @Override
    public String getConfigFile()
    {
        return configFile;
    }

    @Override
    public Class getTypeClass()
    {
        return TimesheetTemplateProvider.class;
    }

    @Override
    public String getTemplateRootFolder()
    {
        return "com/bravavex/timesheet/templates/";
    }

}
