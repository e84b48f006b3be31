/*
 * Upgrade task with build number "5" that resets and redoes timesheet management setup when it is
 * already configured, then refreshes timesheets. doUpgrade first looks up the timesheet factory,
 * timesheet manager and application properties, then calls reconfigureTimesheetManagement before
 * refreshTimesheets, so the refresh sees the state left by the reconfiguration. The public methods
 * rely on those fields, so they need doUpgrade to have set them. A TimesheetException during
 * refresh is logged and does not fail the task.
 */
package com.bravavex.upgrade.tasks;

import com.atlassian.jira.ComponentManager;
import com.atlassian.jira.config.properties.ApplicationProperties;
import com.atlassian.jira.upgrade.AbstractUpgradeTask;
import com.atlassian.minyaa.upgrade.PluginUpgradeManagerDirectory;
import com.bravavex.timesheet.TimesheetException;
import com.bravavex.timesheet.TimesheetManager;
import com.bravavex.timesheet.factory.TimesheetFactory;

import org.apache.log4j.Logger;

/**
 * 
 * This class <code>BravavexTimeUpgradeTask_005</code>
 * try to reconfigure timesheet management
 * 
 * 
 */
public class BravavexTimeUpgradeTask_005 extends AbstractUpgradeTask {
  private static final String FQCN = BravavexTimeUpgradeTask_005.class.getName();
  private static final Logger log = Logger.getLogger(FQCN);

  /**
   * Assigned in doUpgrade and used by reconfigureTimesheetManagement.
   */
  protected TimesheetFactory timesheetFactory;

  /**
   * Assigned in doUpgrade and consulted by both reconfigureTimesheetManagement and
   * refreshTimesheets.
   */
  protected TimesheetManager timesheetManager;

  private ApplicationProperties applicationProperties;

  public BravavexTimeUpgradeTask_005() {
    super();
  }

  /* (non-Javadoc)
   * @see com.atlassian.jira.upgrade.AbstractUpgradeTask#getBuildNumber()
   */
  @Override
  public String getBuildNumber() {
    return "5";
  }

  /* (non-Javadoc)
   * @see com.atlassian.jira.upgrade.AbstractUpgradeTask#getShortDescription()
   */
  @Override
  public String getShortDescription() {
    return "Upgrade Timesheet Configuration is Timesheet Management is enabled";
  }

  @Override
  public void doUpgrade() throws Exception {
    timesheetFactory = (TimesheetFactory) ComponentManager.getComponentInstanceOfType(TimesheetFactory.class);
    timesheetManager = (TimesheetManager) ComponentManager.getComponentInstanceOfType(TimesheetManager.class);

    // Needed before reconfigureTimesheetManagement, which writes two options through it.
    applicationProperties = (ApplicationProperties) ComponentManager.getComponentInstanceOfType(ApplicationProperties.class);

    // Runs before the refresh so the refresh checks the flags as they are after reconfiguration.
    reconfigureTimesheetManagement();

    refreshTimesheets();

    refresh();
  }

  @SuppressWarnings("all")
  protected void refresh() {
  }

  /**
   * @throws Exception
   * 
   */
  public void reconfigureTimesheetManagement() throws Exception {
    // An installation where timesheet management is not configured is left untouched by this
    // method.
    if (this.timesheetManager.isTimesheetManagementConfigured()) {
      // setting params to false
      applicationProperties.setOption("bravavex.timesheet.configured", false);
      applicationProperties.setOption("bravavex.timesheet.activated", false);

      // configuring timesheet management
      this.timesheetFactory.configureTimesheetManagement();

      // activating timesheet management
      this.timesheetFactory.activateTimesheetManagement();
    }
  }

  /**
   * @throws Exception
   * 
   */
  public void refreshTimesheets() throws Exception {
    // Both flags are read once; the refresh runs only when both are true.
    final boolean isTimesheetManagementActivated = timesheetManager.isTimesheetManagementActivated();
    final boolean isTimesheetManagementConfigured = timesheetManager.isTimesheetManagementConfigured();

    if (isTimesheetManagementActivated && isTimesheetManagementConfigured) {
      try {
        timesheetManager.refreshTimesheets();
      }
      catch (TimesheetException e) {
        // Only TimesheetException is caught here, so a failed refresh is logged and the upgrade
        // continues; other exceptions propagate out of doUpgrade.
        log.error(e.getLocalizedMessage(), e);
      }
    }
    else {
      // When either flag is false, no refresh happens and a localized message is logged at error
      // level.
      log.error(getI18nBean().getText("admin.schemes.timesheet.management.error.timesheet.unavailable"));
    }
  }

  /**
   * Asks the PluginUpgradeManagerDirectory component, looked up by type, to refresh.
   */
  private void requestRefresh() {
    PluginUpgradeManagerDirectory pluginUpgradeManagerDirectory = (PluginUpgradeManagerDirectory) ComponentManager.getComponentInstanceOfType(PluginUpgradeManagerDirectory.class);

    pluginUpgradeManagerDirectory.requestRefresh();
  }
}
