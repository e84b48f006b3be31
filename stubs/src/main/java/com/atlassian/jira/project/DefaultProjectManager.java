// Stand-in for JIRA 4's DefaultProjectManager: Project/ProjectCategory rows, categories linked through
// NodeAssociation (Project -> ProjectCategory, association type "ProjectCategory").
package com.atlassian.jira.project;

import com.atlassian.core.ofbiz.CoreFactory;
import com.atlassian.jira.exception.DataAccessException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.ofbiz.core.entity.GenericDelegator;
import org.ofbiz.core.entity.GenericEntityException;
import org.ofbiz.core.entity.GenericValue;
import org.ofbiz.core.util.UtilMisc;

public class DefaultProjectManager implements ProjectManager {
	private static final String CATEGORY = "ProjectCategory";

	private GenericDelegator delegator() {
		return CoreFactory.getGenericDelegator();
	}

	private GenericValue first(String _entity, String _field, Object _value) {
		try {
			List rows = _value == null ? new ArrayList() : delegator().findByAnd(_entity, UtilMisc.toMap(_field, _value));
			return rows.isEmpty() ? null : (GenericValue) rows.get(0);
		} catch (GenericEntityException e) {
			throw new DataAccessException(e);
		}
	}

	private static Project object(GenericValue _project) {
		return _project == null ? null : new ProjectImpl(_project);
	}

	public GenericValue getProject(Long _id) { return first("Project", "id", _id); }
	public Project getProjectObj(Long _id) { return object(getProject(_id)); }
	public Project getProjectObjByKey(String _key) { return object(first("Project", "key", _key)); }
	public Project getProjectObjByName(String _name) { return object(first("Project", "name", _name)); }

	public Collection getProjects() {
		try {
			return delegator().findAll("Project", UtilMisc.toList("name"));
		} catch (GenericEntityException e) {
			throw new DataAccessException(e);
		}
	}

	public GenericValue createProject(Map _fields) {
		String key = (String) _fields.get("key");
		if (key == null || getProjectObjByKey(key) != null)
			throw new DataAccessException("Project key missing or already used: " + key);
		Map fields = new HashMap(_fields);
		fields.keySet().retainAll(Arrays.asList(new String[] { "key", "name", "description", "lead", "url" }));
		fields.put("counter", Long.valueOf(0));
		try {
			return delegator().create("Project", fields);
		} catch (GenericEntityException e) {
			throw new DataAccessException(e);
		}
	}

	/**
	 * The assignee type argument is ignored and never reaches the Project row in this stub,
	 * whereas JIRA's ProjectManager stores it as the project's default assignee type.
	 */
	public Project createProject(String _name, String _key, String _description, String _lead, String _url, Long _assigneeType) {
		Map fields = new HashMap();
		fields.put("key", _key);
		fields.put("name", _name);
		fields.put("description", _description);
		fields.put("lead", _lead);
		fields.put("url", _url);
		return object(createProject(fields));
	}

	public GenericValue createProjectCategory(String _name, String _description) {
		try {
			Map fields = new HashMap();
			fields.put("name", _name);
			fields.put("description", _description);
			return delegator().create(CATEGORY, fields);
		} catch (GenericEntityException e) {
			throw new DataAccessException(e);
		}
	}

	public GenericValue getProjectCategoryByName(String _name) { return first(CATEGORY, "name", _name); }

	private Map association(GenericValue _project) {
		return new HashMap(UtilMisc.toMap("sourceNodeId", _project.getLong("id"), "sourceNodeEntity", "Project", "sinkNodeEntity", CATEGORY,
				"associationType", CATEGORY));
	}

	/** A project has at most one category; a null category removes it. */
	public void setProjectCategory(GenericValue _project, GenericValue _category) {
		try {
			delegator().removeByAnd("NodeAssociation", association(_project));
			if (_category != null) {
				Map link = association(_project);
				link.put("sinkNodeId", _category.getLong("id"));
				delegator().create("NodeAssociation", link);
			}
		} catch (GenericEntityException e) {
			throw new DataAccessException(e);
		}
	}
}
