package com.bravavex.products;

/**
 * Bravavex Time Plugin Product Informations ...
 */
public final class BravavexTime extends AbstractProductInfos {

    // Keys of main modules and plugins of the product
    public static String BRAVAVEX_TIME_KEY = "jira.plugin.bravavex.time";
    public static String BRAVAVEX_TIME_GADGET_KEY = "jira.plugin.bravavex.time.gadget";
    /**
     * This has the same value as BRAVAVEX_TIME_KEY, so the reports info and the time info identify
     * the same plugin.
     */
    public static String BRAVAVEX_TIME_REPORTS_KEY = "jira.plugin.bravavex.time";
    public static String BRAVAVEX_WORKFLOWS_KEY = "jira.plugin.bravavex.workflows";

    // The collection of infos is a collection of keys to identify modules loaded for the product
    public static AbstractPluginInfos BRAVAVEX_TIME_INFO = new AbstractPluginInfos(BRAVAVEX_TIME_KEY);
    public static AbstractPluginInfos BRAVAVEX_TIME_GADGET_INFO = new AbstractPluginInfos(BRAVAVEX_TIME_GADGET_KEY);
    public static AbstractPluginInfos BRAVAVEX_TIME_REPORTS_INFO = new AbstractPluginInfos(BRAVAVEX_TIME_REPORTS_KEY);

    /**
     * Created on the first call to getInstance() and reused after that.
     */
    private static BravavexTime instance;
            
    public static BravavexTime getInstance() {
        if (instance == null) {
            instance = new BravavexTime();
        }
        return instance;
    }

    /**
     * BRAVAVEX_WORKFLOWS_KEY is not registered here; only the time, gadget and reports infos are
     * added.
     */
    protected void init() {
        // Add to the collection the keys of modules to identify as used by the product
        addBravavexModules(BRAVAVEX_TIME_INFO);
        addBravavexModules(BRAVAVEX_TIME_GADGET_INFO);
        addBravavexModules(BRAVAVEX_TIME_REPORTS_INFO);
    }
}
