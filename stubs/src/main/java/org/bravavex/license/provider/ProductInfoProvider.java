// Stand-in for the Bravavex licence library's ProductInfoProvider: what a product tells about itself.
package org.bravavex.license.provider;

import java.util.Collection;

public interface ProductInfoProvider {

	String getProductName();

	String getProductKey();

	/** Keys of the plugins making the product. */
	Collection getPluginKeys();
}
