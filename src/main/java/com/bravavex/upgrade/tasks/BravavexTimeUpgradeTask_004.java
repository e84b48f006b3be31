package com.bravavex.upgrade.tasks;

import com.atlassian.jira.ComponentManager;
import com.atlassian.jira.config.properties.ApplicationProperties;
import com.atlassian.jira.upgrade.AbstractUpgradeTask;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 * 
 * This class <code>BravavexTimeUpgradeTask_004</code>
 * upgrade worklog delay to worklog closure state and add date params
 * 
 * 
 */
public class BravavexTimeUpgradeTask_004 extends AbstractUpgradeTask {
  private static final String FQCN = BravavexTimeUpgradeTask_004.class.getName();
  private static final Logger log = Logger.getLogger(FQCN);

  private ApplicationProperties applicationProperties;

  public BravavexTimeUpgradeTask_004() {
    super();
  }

  /* (non-Javadoc)
   * @see com.atlassian.jira.upgrade.AbstractUpgradeTask#getBuildNumber()
   */
  @Override
  public String getBuildNumber() {
    return "4";
  }

  /* (non-Javadoc)
   * @see com.atlassian.jira.upgrade.AbstractUpgradeTask#getShortDescription()
   */
  @Override
  public String getShortDescription() {
    return "Upgrading Worklog Closure Settings";
  }

  @Override
  public void doUpgrade() throws Exception {
    // The properties must be fetched before getWorklogDelayInDays is called, because that method
    // reads this field.
    applicationProperties = (ApplicationProperties) ComponentManager.getComponentInstanceOfType(ApplicationProperties.class);

    // will look whether worklog update is delayed in time
    int updateDelay = getWorklogDelayInDays("Worklog.Update.Delay.In.Days");
    // A missing, empty or unparsable delay reads as -1, which turns closure on; "3" or "0" turns
    // it off.
    applicationProperties.setOption("Worklog.Update.Closure.State", updateDelay < 0);
    // The same fixed closure and delay strings are written whatever the old delay was; only the
    // closure flag depends on it.
    applicationProperties.setString("Worklog.Update.Closure.End.Date", "EOM-1M");
    applicationProperties.setString("Worklog.Update.Delayed.Period", "-1M");
    applicationProperties.setString("Worklog.Update.Delayed.End.Date", "+5D");

    // will look whether worklog creation is delayed in time
    int createDelay = getWorklogDelayInDays("Worklog.Create.Delay.In.Days");
    // Same rule as for updates: closure is on only when the creation delay is negative, including
    // the -1 default.
    applicationProperties.setOption("Worklog.Create.Closure.State", createDelay < 0);
    applicationProperties.setString("Worklog.Create.Closure.End.Date", "EOM-1M");
    applicationProperties.setString("Worklog.Create.Delayed.Period", "-1M");
    applicationProperties.setString("Worklog.Create.Delayed.End.Date", "+5D");

    
    refresh();
  }

  @SuppressWarnings("all")
  protected void refresh() {
  }

  /**
   * Reads a delay in days from the application properties, -1 if missing or invalid.
   * 
   * @param key
   * @return
   */
  public int getWorklogDelayInDays(final String key) {
    // -1 is the default for a missing, empty or unreadable value, and so also for any exception.
    int delayDay = -1;
    try {
      String delayDayStr = applicationProperties.getString(key);
      if (StringUtils.isEmpty(delayDayStr)) {
        delayDay = -1;
      }
      else {
        // A non-numeric string throws NumberFormatException, which the catch swallows, leaving -1.
        delayDay = Integer.parseInt(delayDayStr);
      }
    }
    catch (Exception e) {
      // no need
    }
    return delayDay;
  }

}
