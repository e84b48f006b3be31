/*
 * Sets projects up on a model. It creates the model's project roles, finds or creates project
 * categories and projects, and links a project to the model's schemes. initProject looks the
 * project up by key and creates it when missing, sets its category, then applies an issue type
 * scheme when a code is given. Last come the five scheme associations, each written as a
 * "NodeAssociation" row through the entity engine. These schemes must already exist, e.g. made by
 * SchemeConfigFactory; otherwise checkScheme throws a FactoryException after the project and
 * category have been set.
 */
package com.bravavex.factories.projects;

import com.atlassian.core.ofbiz.CoreFactory;
import com.atlassian.core.util.map.EasyMap;
import com.atlassian.jira.ComponentManager;
import com.atlassian.jira.issue.fields.config.manager.IssueTypeSchemeManager;
import com.atlassian.jira.project.Project;
import com.atlassian.jira.project.ProjectManager;
import com.atlassian.jira.security.roles.ProjectRole;
import com.atlassian.jira.security.roles.ProjectRoleManager;
import com.atlassian.jira.workflow.WorkflowSchemeManager;
import com.bravavex.factories.Factories;
import com.bravavex.factories.FactoryException;
import com.bravavex.factories.schemes.SchemeConfigFactory;
import com.opensymphony.user.User;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.log4j.Logger;
import org.ofbiz.core.entity.GenericEntityException;
import org.ofbiz.core.entity.GenericValue;

public class ProjectSchemeFactory {
	private static final Logger log = Logger.getLogger(ProjectSchemeFactory.class);

	/**
	 * Key in initProject's _otherFields that names the entry of the descriptor's issue type scheme
	 * map to apply.
	 */
	public static final String ISSUE_TYPE_CODE = "issueTypeCode";

	protected final Factories factories;

	public ProjectSchemeFactory(Factories _factories) {
		factories = _factories;
	}

	protected ProjectManager getProjectManager() {
		return ComponentManager.getInstance().getProjectManager();
	}

	public void createProjectRoles() throws FactoryException {
		ProjectRoleManager projectRoleManager = ComponentManager.getInstance().getProjectRoleManager();
		for (Iterator it = factories.getModelDescriptor().getProjectRoles().iterator(); it.hasNext();) {
			ProjectRole role = (ProjectRole) it.next();
			// Matches roles by name and leaves an existing role as it is, so running twice creates
			// each role once.
			if (projectRoleManager.getProjectRole(role.getName()) == null) {
				log.info("Creating project role [" + role.getName() + "]");
				projectRoleManager.createRole(role);
			}
		}
	}

	public GenericValue createProjectCategory(String _name, String _description) throws GenericEntityException {
		GenericValue category = getProjectManager().getProjectCategoryByName(_name);
		// Looks up by name first, so an existing category is returned with its description
		// unchanged.
		return category != null ? category : getProjectManager().createProjectCategory(_name, _description);
	}

	/**
	 * The project of _projectFields (created when missing, led by the current user), put in the category and on
	 * the model's schemes, its issue type scheme being the one of code _otherFields "issueTypeCode".
	 */
	public GenericValue initProject(Map _projectFields, GenericValue _category, Map _otherFields) throws FactoryException, GenericEntityException {
		String key = (String) _projectFields.get("key");
		Project existing = getProjectManager().getProjectObjByKey(key);
		GenericValue project;
		// Reuses an existing project with that key as it stands; the rest of _projectFields is
		// then ignored.
		if (existing != null) {
			project = existing.getGenericValue();
		} else {
			// Works on a copy so that adding a lead leaves the caller's map unchanged.
			Map fields = new HashMap(_projectFields);
			User lead = ComponentManager.getInstance().getJiraAuthenticationContext().getUser();
			// A lead given in _projectFields wins. Otherwise the logged-in user's name is used;
			// with no user, the fields go to createProject without a lead.
			if (fields.get("lead") == null && lead != null)
				fields.put("lead", lead.getName());
			log.info("Creating project [" + key + "]");
			project = getProjectManager().createProject(fields);
		}
		// Runs for new and existing projects alike, so each call resets the category to _category.
		getProjectManager().setProjectCategory(project, _category);

		SchemeConfigFactory schemes = factories.getSchemeConfigFactory();
		String issueTypeCode = (String) _otherFields.get(ISSUE_TYPE_CODE);
		// Without a code, the project's issue type scheme is left as it was.
		if (issueTypeCode != null) {
			GenericValue issueTypeScheme = schemes.getIssueTypeScheme(issueTypeCode);
			// getIssueTypeScheme already throws for a code missing from the descriptor's map. A
			// null here means the descriptor names a scheme that JIRA does not have.
			checkScheme(issueTypeScheme, "issue type scheme " + issueTypeCode);
			((IssueTypeSchemeManager) Factories.getComponent(IssueTypeSchemeManager.class)).addSchemeToProject(project, issueTypeScheme);
		}
		WorkflowSchemeManager workflowSchemeManager = (WorkflowSchemeManager) Factories.getComponent(WorkflowSchemeManager.class);
		addSchemeToProject(project, "PermissionScheme", schemes.getPermissionScheme());
		addSchemeToProject(project, "NotificationScheme", schemes.getNotificationScheme());
		// Finds the workflow scheme by the name SchemeConfigFactory builds, "<model> Workflow
		// Scheme"; nothing in this class creates it.
		addSchemeToProject(project, "WorkflowScheme", workflowSchemeManager.getScheme(schemes.getWorkflowSchemeName()));
		addSchemeToProject(project, "IssueTypeScreenScheme", schemes.getIssueTypeScreenScheme());
		addSchemeToProject(project, "FieldLayoutScheme", schemes.getFieldConfigurationScheme());
		return project;
	}

	/**
	 * A null _scheme means no scheme of that kind was found under the model's name, e.g. when
	 * createSchemes has not run yet.
	 */
	protected void checkScheme(GenericValue _scheme, String _what) throws FactoryException {
		if (_scheme == null)
			throw new FactoryException("No " + _what + " for the model " + factories.getModelDescriptor().getModelSchemeName() + " (is it configured ?)");
	}

	/** Replaces the project's previous scheme of that entity. */
	protected void addSchemeToProject(GenericValue _project, String _schemeEntity, GenericValue _scheme) throws FactoryException, GenericEntityException {
		checkScheme(_scheme, _schemeEntity);
		// Without "sinkNodeId", this map matches every association between this project and this
		// kind of scheme. removeByAnd therefore drops them all before one is added, leaving the
		// project with exactly one scheme of that kind.
		Map association = EasyMap.build("sourceNodeId", _project.getLong("id"), "sourceNodeEntity", "Project", "sinkNodeEntity", _schemeEntity,
				"associationType", "ProjectScheme");
		CoreFactory.getGenericDelegator().removeByAnd("NodeAssociation", association);
		// Reuses the same map, now completed with the scheme id, as the fields of the new row.
		association.put("sinkNodeId", _scheme.getLong("id"));
		CoreFactory.getGenericDelegator().create("NodeAssociation", association);
		log.debug("Project [" + _project.getString("key") + "] uses the " + _schemeEntity + " [" + _scheme.getString("name") + "]");
	}
}
