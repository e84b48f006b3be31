/*
 * Upgrade task with build number "2" that supplies AbstractCustomfieldUpgradeTask with two lookup
 * tables: custom field types to replace and searchers to replace. Both the kaamelot "workers" type
 * and the bravavex "workers" type map to the bravavex "currentWorkers" type, and the kaamelot
 * worker picker searcher maps to the bravavex one. Each map is built on first request and reused
 * afterwards.
 */
package com.bravavex.upgrade.tasks;

import java.util.HashMap;
import java.util.Map;

/**
 * 
 * This class <code>BravavexTimeUpgradeTask_002</code>
 * 
 * 
 */
public class BravavexTimeUpgradeTask_002 extends AbstractCustomfieldUpgradeTask {

  /**
   * Instance fields initialize in declaration order, so this prefix must stay above CFT_WORKERS
   * and CFS_WORKERS, which are built from it.
   */
  String FIELD_TYPE_KAAMELOT_PREFIX = "jira.plugin.kaamelot.core:";

  String CFT_WORKERS = FIELD_TYPE_KAAMELOT_PREFIX + "workers";

  String CFS_WORKERS = FIELD_TYPE_KAAMELOT_PREFIX + "workerpickersearcher";

  /**
   * A second source type, mapped to the same target as CFT_WORKERS.
   */
  String CFT_BRAVAVEX_WORKERS = "jira.plugin.bravavex.time:workers";

  /**
   * Map of Custom Field Types to map
   */
  private Map customfieldTypesMappings;

  private Map customfieldSearchersMappings;

  public BravavexTimeUpgradeTask_002() {
    super();
  }

  /* (non-Javadoc)
   * @see com.atlassian.jira.upgrade.AbstractUpgradeTask#getBuildNumber()
   */
  @Override
  public String getBuildNumber() {
    return "2";
  }

  /* (non-Javadoc)
   * @see com.atlassian.jira.upgrade.AbstractUpgradeTask#getShortDescription()
   */
  @Override
  public String getShortDescription() {
    return "Migrates Worker CustomField to CurrentWorker CustomField";
  }

  /**
   * @see com.bravavex.upgrade.tasks.AbstractCustomfieldUpgradeTask#getCustomfieldTypesMappings()
   */
  public Map getCustomfieldTypesMappings() {
    if (customfieldTypesMappings == null) {
      // Two keys share one target value, so both old field types end up as the same new type.
      customfieldTypesMappings = new HashMap();
      customfieldTypesMappings.put(CFT_WORKERS, "jira.plugin.bravavex.time:currentWorkers");
      customfieldTypesMappings.put(CFT_BRAVAVEX_WORKERS, "jira.plugin.bravavex.time:currentWorkers");
    }
    return customfieldTypesMappings;
  }

  @Override
  public Map getCustomfieldSearchersMappings() {
    if (customfieldSearchersMappings == null) {
      // Only the kaamelot searcher has an entry; CFT_BRAVAVEX_WORKERS has no searcher mapping
      // here.
      customfieldSearchersMappings = new HashMap();
      customfieldSearchersMappings.put(CFS_WORKERS, "jira.plugin.bravavex.time:workerpickersearcher");
    }
    return customfieldSearchersMappings;
  }

}
