package com.bravavex.factories.screens;

import com.atlassian.jira.ComponentManager;
import com.atlassian.jira.issue.fields.CustomField;
import com.atlassian.jira.issue.fields.screen.FieldScreenManager;
import com.bravavex.factories.Factories;
import com.bravavex.factories.FactoryException;

import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;
import org.ofbiz.core.entity.GenericEntityException;
import org.ofbiz.core.entity.GenericValue;

/**
 * Describes the fields of a model's screens and creates the screens: one screen per issue operation
 * (create, edit, view) showing the fields described for that operation, gathered in a screen
 * scheme.
 */
public class ScreenFactory {
	private static final Logger log = Logger.getLogger(ScreenFactory.class);

	public static final String DEFAULT_TAB_NAME = "Field Tab";

	public static final Long CREATE_OPERATION = new Long(0);
	public static final Long EDIT_OPERATION = new Long(1);
	public static final Long VIEW_OPERATION = new Long(2);
	public static final Long[] ALL_OPERATIONS = { CREATE_OPERATION, EDIT_OPERATION, VIEW_OPERATION };
	private static final String[] OPERATION_NAMES = { "Create", "Edit", "View" };

	protected final Factories factories;

	public ScreenFactory(Factories _factories) {
		factories = _factories;
	}

	/**
	 * A field (system field id, or custom field name) shown in the tab of the screens of the
	 * operations.
	 */
	public FieldDescriptor getFieldDescriptor(String _field, String _tabName, Long[] _operations) {
		return new FieldDescriptor(_field, _tabName, _operations);
	}

	/**
	 * The screens "<key> <Operation> Screen" of the fields, and their screen scheme
	 * "<key> Screen Scheme".
	 */
	public GenericValue createScreenScheme(String _screenKey, List _fieldDescriptors) throws FactoryException {
		FieldScreenManager fieldScreenManager = (FieldScreenManager) Factories.getComponent(FieldScreenManager.class);
		try {
			GenericValue screenScheme = fieldScreenManager.createFieldScreenScheme(_screenKey + " Screen Scheme", "Screens of the " + _screenKey
					+ " issues");
			for (int i = 0; i < ALL_OPERATIONS.length; i++) {
				String screenName = _screenKey + " " + OPERATION_NAMES[i] + " Screen";
				GenericValue screen = fieldScreenManager.createFieldScreen(screenName, OPERATION_NAMES[i] + " screen of the " + _screenKey + " issues");
				for (Iterator it = _fieldDescriptors.iterator(); it.hasNext();) {
					FieldDescriptor field = (FieldDescriptor) it.next();
					if (field.isShownFor(ALL_OPERATIONS[i])) {
						fieldScreenManager.addFieldScreenLayoutItem(screen, field.getTabName(), field.getFieldId());
					}
				}
				fieldScreenManager.setFieldScreenSchemeItem(screenScheme, ALL_OPERATIONS[i], screen);
				log.debug("Screen [" + screenName + "] created");
			}
			return screenScheme;
		} catch (GenericEntityException e) {
			throw new FactoryException("Screens of [" + _screenKey + "] not created: " + e.getMessage(), e);
		}
	}

	/**
	 * A field of a screen: the tab and operations it is shown in, and its renderer.
	 */
	public static class FieldDescriptor {
		private final String field;
		private final String tabName;
		private final Long[] operations;
		private String rendererType;

		public FieldDescriptor(String _field, String _tabName, Long[] _operations) {
			field = _field;
			tabName = _tabName;
			operations = _operations;
		}

		/** The id of the field: "customfield_<id>" for a custom field of that name, else the field as given. */
		public String getFieldId() {
			CustomField customField = ComponentManager.getInstance().getCustomFieldManager().getCustomFieldObjectByName(field);
			return customField != null ? customField.getId() : field;
		}

		public String getTabName() {
			return tabName;
		}

		public boolean isShownFor(Long _operation) {
			for (int i = 0; i < operations.length; i++) {
				if (operations[i].equals(_operation)) {
					return true;
				}
			}
			return false;
		}

		/** The renderer of the field, null for the default one. */
		public String getRendererType() {
			return rendererType;
		}

		public FieldDescriptor setRendererType(String _rendererType) {
			rendererType = _rendererType;
			return this;
		}
	}
}
