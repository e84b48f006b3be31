// Stand-in for the JIRA-side AbstractMigrateTask: a data migration run project by project on request.
package com.atlassian.jira.migrate;

import com.atlassian.jira.ManagerFactory;
import com.atlassian.jira.project.Project;

import java.util.Collection;
import java.util.Iterator;

import org.ofbiz.core.entity.GenericValue;

public abstract class AbstractMigrateTask {

	public abstract String getShortDescription();

	/** Runs the migration, usually through migrateProjects(). */
	public abstract void migrate() throws Exception;

	/** Projects to migrate: Project objects or Project rows (as ProjectManager.getProjects() gives them). */
	public abstract Collection getProjectsToMigrate() throws Exception;

	public abstract void migrateProject(Project _project) throws Exception;

	/** Migrates each project of getProjectsToMigrate() in turn; a failure stops the migration. */
	protected void migrateProjects() throws Exception {
		for (Iterator it = getProjectsToMigrate().iterator(); it.hasNext();) {
			Object project = it.next();
			if (project instanceof GenericValue) {
				project = ManagerFactory.getProjectManager().getProjectObj(((GenericValue) project).getLong("id"));
			}
			migrateProject((Project) project);
		}
	}
}
