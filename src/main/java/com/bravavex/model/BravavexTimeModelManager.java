/*
 * Supplies the shared model manager logic with the two entity definition file paths and the plugin
 * key for the time plugin. The constructor only hands the directory to the superclass.
 */
package com.bravavex.model;

import com.bravavex.products.BravavexTime;

/**
 * Bravavex Time model manager
 */
public class BravavexTimeModelManager extends AbstractPluginModelManager {
    /**
     * Both paths are static and relative, starting at edit-webapp, so every instance returns the
     * same files.
     */
    private static String entityModelFileName = "edit-webapp/WEB-INF/classes/entitydefs/entitymodel.bravavex.time.xml";
    private static String entityGroupModelFileName = "edit-webapp/WEB-INF/classes/entitydefs/entitygroup.bravavex.time.xml";

    public BravavexTimeModelManager(PluginModelManagerDirectory _pluginModelManagerDirectory) {
        super(_pluginModelManagerDirectory);
    }

    public String getEntityModelFileName() {
        return entityModelFileName;
    }

    public String getEntityGroupModelFileName() {
        return entityGroupModelFileName;
    }

    /**
     * The key ties this model manager to the Bravavex Time plugin.
     */
    public String getPluginKey() {
        return BravavexTime.BRAVAVEX_TIME_KEY;
    }
}
