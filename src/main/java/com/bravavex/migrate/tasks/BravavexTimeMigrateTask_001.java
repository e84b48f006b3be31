/*
 * Migration task that checks the worker relation of every issue in every project. migrate hands
 * over to the inherited migrateProjects. getProjectsToMigrate supplies all projects from the
 * project manager, and migrateProject searches one project's issues and passes each one to
 * migrateIssue. That method asks the lazily fetched worker manager to check the issue.
 */
package com.bravavex.migrate.tasks;

import com.atlassian.jira.ComponentManager;
import com.atlassian.jira.ManagerFactory;
import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.issue.IssueManager;
import com.atlassian.jira.issue.MutableIssue;
import com.atlassian.jira.issue.search.SearchProvider;
import com.atlassian.jira.issue.search.SearchResults;
import com.atlassian.jira.issue.workers.IWorkerManager;
import com.atlassian.jira.jql.builder.JqlClauseBuilder;
import com.atlassian.jira.jql.builder.JqlQueryBuilder;
import com.atlassian.jira.migrate.AbstractMigrateTask;
import com.atlassian.jira.project.Project;
import com.atlassian.jira.web.bean.PagerFilter;
import com.opensymphony.user.User;

import java.util.Collection;
import java.util.Iterator;

import org.apache.log4j.Logger;

import webwork.action.ActionContext;

public class BravavexTimeMigrateTask_001 extends AbstractMigrateTask
{
    private static final String FQCN = BravavexTimeMigrateTask_001.class.getName();

    private static final Logger log = Logger.getLogger(FQCN);

    /**
     * Unlimited pager, so one search returns every matching issue of the project instead of a
     * single page.
     */
    private static final PagerFilter PAGE_FILTER = PagerFilter.getUnlimitedFilter();

    /**
     * Both are resolved when the task instance is created, not when migrate runs.
     */
    private SearchProvider searchProvider = (SearchProvider) ComponentManager.getComponentInstanceOfType(SearchProvider.class);
    private IssueManager issueManager = ManagerFactory.getIssueManager();

    /**
     * Filled on first use by getWorkerManager, so read it through that method rather than this
     * field.
     */
    private IWorkerManager workerManager;

    public String getShortDescription()
    {
        return "Migrates/Upgrades relation between User (Worker)and Issues";
    }

    public void migrate() throws Exception
    {
        migrateProjects();
    }

    public Collection getProjectsToMigrate() throws Exception
    {
        return ManagerFactory.getProjectManager().getProjects();
    }

    public void migrateProject(Project _project) throws Exception
    {
        // A null project fails with an exception instead of being skipped.
        if (_project == null)
            {
            throw new Exception("Parameter Project can not be null!");
            }

        log.info("... migrating Project [" + _project.getName() + "]");

        // Current user as stored in the session by Seraph
        User remoteUser = (User) ActionContext.getSession().get("seraph_defaultauthenticator_user");

        // Clause matching every issue whose project id equals the given project's id.
        JqlClauseBuilder jqlClause = JqlQueryBuilder.newBuilder().where().project(new Long[] { _project.getId() });

        // Overrides the security of the session user read above, so every issue of the project is
        // migrated, whether or not that user may see it.
        SearchResults result = searchProvider.searchOverrideSecurity(jqlClause.buildQuery(), remoteUser, PAGE_FILTER, null);
        Iterator iterator = result.getIssues().iterator();
        while (iterator.hasNext())
            {
            Issue docIssue = (Issue) iterator.next();
            // Reloads each hit by id through the issue manager, so migrateIssue gets the issue
            // object from the manager rather than the search result object.
            MutableIssue issue = issueManager.getIssueObject(docIssue.getId());
            migrateIssue(issue);
            } // End Iterate through all Issues
    }

    /**
     * Checks the worker relation of the given issue.
     *
     * @param _issue - the issue that is checked
     */
    public void migrateIssue(final Issue _issue) throws Exception
    {
        getWorkerManager().checkWorkedIssue(_issue);
    }

    public IWorkerManager getWorkerManager()
    {
        // Looked up once and cached; nothing synchronizes this, so concurrent first calls may each
        // do the lookup.
        if (workerManager == null)
            {
            workerManager = (IWorkerManager) ComponentManager.getComponentInstanceOfType(IWorkerManager.class);
            }
        return workerManager;
    }
}
// End of BravavexTimeMigrateTask_001
