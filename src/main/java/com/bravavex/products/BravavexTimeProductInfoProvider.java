package com.bravavex.products;

import com.atlassian.core.util.collection.EasyList;

import java.util.Collection;

import org.bravavex.license.provider.ProductInfoProvider;

/**
 * Bravavex Time Plugin Product Informations
 */
// $NO-COVERAGE$
public class BravavexTimeProductInfoProvider extends AbstractBravavexProductInfoProvider  implements ProductInfoProvider {

    /**
     * Display name; PRODUCT_KEY below is the short identifier, and each has its own getter.
     */
    private static final String PRODUCT_NAME = "Bravavex Time for JIRA";
    private static final String PRODUCT_KEY = "BravavexTime";

    public BravavexTimeProductInfoProvider() {}

    public BravavexTimeProductInfoProvider(String mode) {
        super(mode);
    }

    public String getProductName() {
        return PRODUCT_NAME;
    }

    public String getProductKey() {
        return PRODUCT_KEY;
    }

    // --------------------------------------------------------------------------
    // Methods that are implementing the virtual behaviour of all Bravavex Products

    protected AbstractProductInfos getProductInfos() {
        // Return the instance of product infos
        return BravavexTime.getInstance();
    }

    // ------------------------------
    // Functions that need to be implemented for the Product

    private Collection<String> pluginKeys = null;

    /**
     * Built once and cached. The core keys come first, then the time keys. BRAVAVEX_TIME_REPORTS_KEY
     * equals BRAVAVEX_TIME_KEY, so that key appears twice in the list.
     */
    protected Collection getPluginsKeys() {
        if (pluginKeys == null) {
            pluginKeys = EasyList.build(
                    BravavexCore.BRAVAVEX_CORE_KEY,
                    BravavexCore.BRAVAVEX_CORE_GADGET_KEY,
                    BravavexTime.BRAVAVEX_TIME_KEY,
                    BravavexTime.BRAVAVEX_TIME_GADGET_KEY,
                    BravavexTime.BRAVAVEX_TIME_REPORTS_KEY
            );
        }
        return pluginKeys;
    }

}
