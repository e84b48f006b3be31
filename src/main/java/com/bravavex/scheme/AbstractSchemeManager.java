/*
 * Generic scheme storage over the entity engine, for subclasses that name the scheme entity, the
 * per-scheme entity, the association type and the i18n keys. Projects link to schemes through
 * NodeAssociation rows built by getAssociationFields. Lookups, creation and deletion all use that
 * one builder, so queries match the rows written. Scheme names are kept unique by createScheme,
 * which lets getScheme(String) expect at most one match. The default scheme is created on demand
 * with the fixed id 0 and a localized name.
 */
package com.bravavex.scheme;

import com.atlassian.core.ofbiz.CoreFactory;
import com.atlassian.core.util.map.EasyMap;
import com.atlassian.jira.ComponentManager;
import com.atlassian.jira.permission.PermissionContextFactory;
import com.atlassian.jira.permission.PermissionTypeManager;
import com.atlassian.jira.project.ProjectManager;
import com.atlassian.jira.scheme.SchemeFactory;
import com.atlassian.jira.scheme.SchemeManager;
import com.atlassian.jira.web.bean.I18nBean;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.ofbiz.core.entity.EntityUtil;
import org.ofbiz.core.entity.GenericDelegator;
import org.ofbiz.core.entity.GenericEntityException;
import org.ofbiz.core.entity.GenericValue;
import org.ofbiz.core.util.UtilMisc;

/**
 * Schemes (getSchemeEntityName()), their entities (getEntityName(), field "scheme") and their projects
 * (NodeAssociation "Project" -> scheme entity, type getAssociationType()). The default scheme has the id 0.
 */
public abstract class AbstractSchemeManager implements SchemeManager {

	private static final Logger log = Logger.getLogger(AbstractSchemeManager.class);

	public static final Long DEFAULT_SCHEME_ID = new Long(0);

	protected final ProjectManager projectManager;

	public AbstractSchemeManager(ProjectManager _projectManager, PermissionTypeManager _typeManager,
			PermissionContextFactory _permissionContextFactory, SchemeFactory _schemeFactory) {
		projectManager = _projectManager;
	}

	public abstract String getSchemeEntityName();

	public abstract String getEntityName();

	public abstract String getAssociationType();

	public abstract String getDefaultNameKey();

	public abstract String getDefaultDescriptionKey();

	/**
	 * Called by copyScheme once per entity of the source scheme, with the new scheme as its first
	 * argument.
	 */
	public abstract GenericValue copySchemeEntity(GenericValue _scheme, GenericValue _entity) throws GenericEntityException;

	protected GenericDelegator getDelegator() {
		return CoreFactory.getGenericDelegator();
	}

	public List getSchemes() throws GenericEntityException {
		// Sorted by name.
		return getDelegator().findAll(getSchemeEntityName(), UtilMisc.toList("name"));
	}

	public GenericValue getScheme(Long _id) throws GenericEntityException {
		return getDelegator().findByPrimaryKey(getSchemeEntityName(), EasyMap.build("id", _id));
	}

	public GenericValue getScheme(String _name) throws GenericEntityException {
		// Returns null when no scheme has this name.
		return EntityUtil.getOnly(getDelegator().findByAnd(getSchemeEntityName(), EasyMap.build("name", _name)));
	}

	public List getSchemes(GenericValue _project) throws GenericEntityException {
		List schemes = new ArrayList();
		// A null scheme id matches every scheme of this type linked to the project; associations
		// whose scheme row no longer exists are skipped.
		for (Iterator iterator = getProjectAssociations(_project.getLong("id"), null).iterator(); iterator.hasNext();) {
			GenericValue scheme = getScheme(((GenericValue) iterator.next()).getLong("sinkNodeId"));
			if (scheme != null)
				schemes.add(scheme);
		}
		return schemes;
	}

	public List getProjects(GenericValue _scheme) throws GenericEntityException {
		List projects = new ArrayList();
		for (Iterator iterator = getProjectAssociations(null, _scheme.getLong("id")).iterator(); iterator.hasNext();) {
			// Projects that can no longer be found are skipped.
			GenericValue project = projectManager.getProject(((GenericValue) iterator.next()).getLong("sourceNodeId"));
			if (project != null)
				projects.add(project);
		}
		return projects;
	}

	public GenericValue createScheme(String _name, String _description) throws GenericEntityException {
		return createScheme(null, _name, _description);
	}

	protected GenericValue createScheme(Long _id, String _name, String _description) throws GenericEntityException {
		// The duplicate check runs before the create, so an existing name fails without writing a
		// row.
		if (getScheme(_name) != null)
			throw new GenericEntityException("Could not create Scheme with name:" + _name + " as it already exists.");
		return getDelegator().create(getSchemeEntityName(), EasyMap.build("id", _id, "name", _name, "description", _description));
	}

	public void updateScheme(GenericValue _scheme) throws GenericEntityException {
		_scheme.store();
	}

	/**
	 * Order: the scheme's entities first, then its project associations, then the scheme row, so
	 * nothing is left pointing at a removed scheme.
	 */
	public void deleteScheme(Long _id) throws GenericEntityException {
		getDelegator().removeByAnd(getEntityName(), EasyMap.build("scheme", _id));
		getDelegator().removeByAnd("NodeAssociation", getAssociationFields(null, _id));
		getDelegator().removeByAnd(getSchemeEntityName(), EasyMap.build("id", _id));
		log.info(getSchemeEntityName() + " [" + _id + "] deleted");
	}

	public GenericValue copyScheme(GenericValue _scheme) throws GenericEntityException {
		// Copying the same scheme twice fails the second time, because "Copy of X" already exists
		// and createScheme refuses the duplicate name.
		GenericValue copy = createScheme("Copy of " + _scheme.getString("name"), _scheme.getString("description"));
		for (Iterator iterator = getEntities(_scheme).iterator(); iterator.hasNext();)
			copySchemeEntity(copy, (GenericValue) iterator.next());
		return copy;
	}

	public void addSchemeToProject(GenericValue _project, GenericValue _scheme) throws GenericEntityException {
		// Only creates the link when none exists, so repeated calls leave a single row, with
		// sequence 0.
		if (getProjectAssociations(_project.getLong("id"), _scheme.getLong("id")).isEmpty()) {
			Map fields = getAssociationFields(_project.getLong("id"), _scheme.getLong("id"));
			fields.put("sequence", new Integer(0));
			getDelegator().create("NodeAssociation", fields);
		}
	}

	public void removeSchemesFromProject(GenericValue _project) throws GenericEntityException {
		// The scheme id is left unset, so every association of this type for the project is
		// removed.
		getDelegator().removeByAnd("NodeAssociation", getAssociationFields(_project.getLong("id"), null));
	}

	public GenericValue getDefaultScheme() throws GenericEntityException {
		return getScheme(DEFAULT_SCHEME_ID);
	}

	public GenericValue createDefaultScheme() throws GenericEntityException {
		GenericValue scheme = getDefaultScheme();
		// Only when no scheme has id 0 yet. Its name and description are taken in the current
		// user's language at creation time.
		if (scheme == null) {
			I18nBean i18nBean = new I18nBean(ComponentManager.getInstance().getJiraAuthenticationContext().getUser());
			scheme = createScheme(DEFAULT_SCHEME_ID, i18nBean.getText(getDefaultNameKey()), i18nBean.getText(getDefaultDescriptionKey()));
		}
		return scheme;
	}

	/** A null id matches any. */
	protected List getProjectAssociations(Long _projectId, Long _schemeId) throws GenericEntityException {
		return getDelegator().findByAnd("NodeAssociation", getAssociationFields(_projectId, _schemeId));
	}

	protected Map getAssociationFields(Long _projectId, Long _schemeId) {
		// The three fixed fields always apply. For example, (10000, null) adds only
		// sourceNodeId=10000, matching every scheme of this type linked to project 10000.
		Map fields = EasyMap.build("sourceNodeEntity", "Project", "sinkNodeEntity", getSchemeEntityName(), "associationType", getAssociationType());
		if (_projectId != null)
			fields.put("sourceNodeId", _projectId);
		if (_schemeId != null)
			fields.put("sinkNodeId", _schemeId);
		return fields;
	}
}
