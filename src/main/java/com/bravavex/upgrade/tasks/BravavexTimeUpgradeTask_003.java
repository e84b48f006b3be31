/*
 * Upgrade task with build number "3" that rewrites the stored properties of every portlet
 * configuration whose portletId is "jira.plugin.bravavex.time:fast-worklog". For each one, a
 * "reversedSort" property is replaced by an "ascendingSort" property holding the opposite sense,
 * and the configuration is stored back. doUpgrade must run before updateFastWorkLogPortlets,
 * because it assigns the store and manager fields that each per-portlet update dereferences. The
 * entity delegator is obtained lazily from CoreFactory and cached.
 */
package com.bravavex.upgrade.tasks;

import com.atlassian.configurable.ObjectConfigurationException;
import com.atlassian.core.ofbiz.CoreFactory;
import com.atlassian.core.util.map.EasyMap;
import com.atlassian.jira.ComponentManager;
import com.atlassian.jira.portal.PortletConfiguration;
import com.atlassian.jira.portal.PortletConfigurationManager;
import com.atlassian.jira.portal.PortletConfigurationStore;
import com.atlassian.jira.upgrade.AbstractUpgradeTask;
import com.opensymphony.module.propertyset.PropertySet;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;
import org.ofbiz.core.entity.GenericDelegator;
import org.ofbiz.core.entity.GenericEntityException;
import org.ofbiz.core.entity.GenericValue;

/**
 * 
 * This class <code>BravavexTimeUpgradeTask_003</code>
 * 
 * 
 */
public class BravavexTimeUpgradeTask_003 extends AbstractUpgradeTask {
  private static final String FQCN = BravavexTimeUpgradeTask_003.class.getName();
  private static final Logger log = Logger.getLogger(FQCN);

  public static final String ENTITY_PORTALPAGE = "PortalPage";

  public static final String ENTITY_PORTLETCONFIGURATION = "PortletConfiguration";

  /**
   * The property key being replaced.
   */
  public static final String FASTWORKLOG_REVERSEDSORT = "reversedSort";

  /**
   * The property key written in place of FASTWORKLOG_REVERSEDSORT.
   */
  public static final String FASTWORKLOG_ASCENDINGSORT = "ascendingSort";

  /**
   * Assigned in doUpgrade; null until then.
   */
  protected PortletConfigurationStore portletConfigurationStore;

  private PortletConfigurationManager portletConfigurationManager;

  private GenericDelegator delegator;

  public BravavexTimeUpgradeTask_003() {
    super();
  }

  /* (non-Javadoc)
   * @see com.atlassian.jira.upgrade.AbstractUpgradeTask#getBuildNumber()
   */
  @Override
  public String getBuildNumber() {
    return "3";
  }

  /* (non-Javadoc)
   * @see com.atlassian.jira.upgrade.AbstractUpgradeTask#getShortDescription()
   */
  @Override
  public String getShortDescription() {
    return "Update of Bravavex's Portlets [MYAA-182]";
  }

  /* (non-Javadoc)
   * @see com.atlassian.jira.upgrade.AbstractUpgradeTask#doUpgrade()
   */
  @Override
  public void doUpgrade() throws Exception {
    // Both fields are set here, before updateFastWorkLogPortlets, which uses them for each row.
    portletConfigurationStore = (PortletConfigurationStore) ComponentManager.getComponentInstanceOfType(PortletConfigurationStore.class);
    portletConfigurationManager = (PortletConfigurationManager) ComponentManager.getComponentInstanceOfType(PortletConfigurationManager.class);

    this.updateFastWorkLogPortlets();
    refresh();
  }

  @SuppressWarnings("all")
  protected void refresh() {
  }

  /**
   * @throws GenericEntityException
   * @throws ObjectConfigurationException
   */
  public void updateFastWorkLogPortlets() throws ObjectConfigurationException, GenericEntityException {
    // Selects rows of the PortletConfiguration entity whose portletId equals the fast-worklog key;
    // an empty result leaves everything unchanged.
    List<GenericValue> portletconfigs = getDelegator().findByAnd(ENTITY_PORTLETCONFIGURATION,
                                                                 EasyMap.build("portletId", "jira.plugin.bravavex.time:fast-worklog"));
    for (int i = 0; i < portletconfigs.size(); i++) {
      updateFastWorkLogPortlet(portletconfigs.get(i));
    }
  }

  /**
   * Replaces the "reversedSort" argument of a FastWorklog portlet by "ascendingSort".
   * 
   * @param _portletConfig
   * @throws GenericEntityException
   * @throws ObjectConfigurationException
   */
  protected void updateFastWorkLogPortlet(final GenericValue _portletConfig) throws ObjectConfigurationException,
                                                                            GenericEntityException {
    // The row's "id" is the value passed to getByPortletId; a row with no id is skipped and
    // nothing is stored for it.
    Long portletId = _portletConfig.getLong("id");
    boolean hasReversedSortArg = false;

    
    if (portletId != null) {
      PortletConfiguration pc = portletConfigurationStore.getByPortletId(portletId);

      PropertySet properties = pc.getProperties();
      Collection keys = properties.getKeys();
      Iterator it = keys.iterator();
      String key;
      // Every key is scanned, but only one equal to "reversedSort" triggers a change.
      while (it.hasNext()) {
        key = (String) it.next();
        if (key.equals(FASTWORKLOG_REVERSEDSORT)) {
          hasReversedSortArg = true;

          String value = properties.getString(key);
          // Example: reversedSort "yes" or "YES" yields ascendingSort "false"; any other value,
          // such as "no", yields "true", because the two settings mean opposite orders.
          if (value.equalsIgnoreCase("yes")) {
            properties.setString(FASTWORKLOG_ASCENDINGSORT, "false");
            log.info("...FastWorklog Portlet : adding argument ["+FASTWORKLOG_ASCENDINGSORT+"] with value[false]");
          }
          else {
            properties.setString(FASTWORKLOG_ASCENDINGSORT, "true");
            log.info("...FastWorklog Portlet : adding argument ["+FASTWORKLOG_ASCENDINGSORT+"] with value[true]");
          }
        }
      }

      // The old key is removed only if it was found, and only after its value has been read to
      // derive ascendingSort.
      if (hasReversedSortArg) {
        properties.remove(FASTWORKLOG_REVERSEDSORT);
        log.info("...FastWorklog Portlet : removing argument ["+FASTWORKLOG_REVERSEDSORT+"]");
      }
      // Stored whenever the id is present, even if no "reversedSort" key existed.
      portletConfigurationManager.store(pc);
    }
  }

  /**
   * @return the delegator
   */
  public GenericDelegator getDelegator() {
    // Fetched once and reused by later calls on this instance.
    if (delegator == null) {
      delegator = CoreFactory.getGenericDelegator();
    }
    return delegator;
  }

}
