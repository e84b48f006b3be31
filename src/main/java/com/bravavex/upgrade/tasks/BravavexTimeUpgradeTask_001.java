/*
 * Upgrade task with build number "1" that walks all users returned by UserUtils.getAllUsers and
 * asks the worker manager to run checkWorkedIssues for each one, logging each user at warn level.
 * The worker manager is looked up lazily on first use and cached. After the loop, doUpgrade calls
 * refresh, which is empty here.
 */
package com.bravavex.upgrade.tasks;

import com.atlassian.core.user.UserUtils;
import com.atlassian.jira.ComponentManager;
import com.atlassian.jira.issue.workers.IWorkerManager;
import com.atlassian.jira.upgrade.AbstractUpgradeTask;
import com.opensymphony.user.User;

import java.util.Collection;
import java.util.Iterator;

import org.apache.log4j.Logger;

/**
 * 
 * This class <code>BravavexTimeUpgradeTask_001</code>
 * 
 * 
 */
public class BravavexTimeUpgradeTask_001 extends AbstractUpgradeTask {
  private static final String FQCN = BravavexTimeUpgradeTask_001.class.getName();
  private static final Logger log = Logger.getLogger(FQCN);
  /**
   * Filled by getWorkerManager; protected, so a subclass can set it before the upgrade and skip
   * the lookup.
   */
  protected IWorkerManager workerManager;

  public BravavexTimeUpgradeTask_001() {
    super();
  }

  /* (non-Javadoc)
   * @see com.atlassian.jira.upgrade.AbstractUpgradeTask#getBuildNumber()
   */
  @Override
  public String getBuildNumber() {
    return "1";
  }

  /* (non-Javadoc)
   * @see com.atlassian.jira.upgrade.AbstractUpgradeTask#getShortDescription()
   */
  @Override
  public String getShortDescription() {
    return "Upgrades Relation between Worker/Issue";
  }

  /* (non-Javadoc)
   * @see com.atlassian.jira.upgrade.AbstractUpgradeTask#doUpgrade()
   */
  @Override
  @SuppressWarnings("unchecked")
  public void doUpgrade() throws Exception {
    log.warn("Updating Issue/Worker Relations");
    this.updateIssueWorkerRelation();
    // Reached only after every user is processed; an exception from checkWorkedIssues propagates
    // out of doUpgrade and skips refresh.
    refresh();
  }

  /**
   * Empty hook; overriding it adds a step after the update.
   */
  @SuppressWarnings("all")
  protected void refresh() {
  }

  public void updateIssueWorkerRelation() {
    Collection<User> allUsers = UserUtils.getAllUsers();

    // The raw Iterator requires each element to be cast to User.
    for (Iterator iter = allUsers.iterator(); iter.hasNext();) {
      User user = (User) iter.next();

      log.warn("Starting to update Issue/Worker Relations for [" + user.getName() + "]");
      this.getWorkerManager().checkWorkedIssues(user);
    }
  }

  public IWorkerManager getWorkerManager() {
    // If the lookup returns null the field stays null and the next call looks it up again.
    if (workerManager == null) {
      workerManager = (IWorkerManager) ComponentManager.getComponentInstanceOfType(IWorkerManager.class);
    }
    return workerManager;
  }

}
