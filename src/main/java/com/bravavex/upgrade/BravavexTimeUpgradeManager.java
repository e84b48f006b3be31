/*
 * Fills in the plugin-specific values that AbstractPluginUpgradeManager asks for: the build number
 * reached by the add-on, a property key, a required Jira build number, an upgrade file name and
 * the plugin key. Each method returns a constant, so the class holds no state beyond the static
 * file name.
 */
package com.bravavex.upgrade;

import com.atlassian.jira.config.properties.ApplicationProperties;
import com.atlassian.minyaa.upgrade.PluginUpgradeManagerDirectory;
import com.bravavex.products.BravavexTime;

/**
 * 
 * This class <code>BravavexTimeUpgradeManager</code>
 * 
 * 
 */
public class BravavexTimeUpgradeManager extends AbstractPluginUpgradeManager {
  /**
   * Static and non-final; returned as is by getAddOnFileName for every instance.
   */
  private static String addOnFileName = "upgrade-jira-plugin-bravavex-time.xml";

  public BravavexTimeUpgradeManager(final PluginUpgradeManagerDirectory _pluginUpgradeManagerDirectory,
                                  final ApplicationProperties _applicationProperties) {
    // Both dependencies are handed unchanged to the base class.
    super(_pluginUpgradeManagerDirectory, _applicationProperties);
  }

  /* (non-Javadoc)
   * @see com.bravavex.upgrade.AbstractPluginUpgradeManager#getCurrentAddOnBuildNumber()
   */
  @Override
  public String getCurrentAddOnBuildNumber() {
    // Returned as a string; it equals the build number of BravavexTimeUpgradeTask_005, the highest
    // task here.
    return "5";
  }

  /* (non-Javadoc)
   * @see com.bravavex.upgrade.AbstractPluginUpgradeManager#getKeyParameter()
   */
  @Override
  public String getKeyParameter() {
    // A fixed key string returned to the base class.
    return "jira.plugin.version.bravavex.time";
  }

  /* (non-Javadoc)
   * @see com.bravavex.upgrade.AbstractPluginUpgradeManager#getRequiredJiraBuildNumber()
   */
  @Override
  public String getRequiredJiraBuildNumber() {
    // Returned as a string, like the other build numbers in this class.
    return "302";
  }

  public String getAddOnFileName() {
    return addOnFileName;
  }

  /* (non-Javadoc)
   * @see com.bravavex.upgrade.AbstractPluginUpgradeManager#getPluginKey()
   */
  @Override
  public String getPluginKey() {
    // Taken from the BravavexTime constant so the key is defined in one place.
    return BravavexTime.BRAVAVEX_TIME_KEY;
  }

}
