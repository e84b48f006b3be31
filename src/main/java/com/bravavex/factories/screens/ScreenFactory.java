/*
 * Builds screens and screen schemes from field descriptors. createScreenScheme makes one screen
 * scheme plus one screen per operation in ALL_OPERATIONS. It puts on each screen the fields shown
 * for that operation and registers the screen in the scheme under its operation id. Entity errors
 * surface as FactoryException. FieldDescriptor carries a field's tab, operations and renderer
 * type, and SchemeConfigFactory also uses it for field configurations.
 */
package com.bravavex.factories.screens;

import com.atlassian.jira.ComponentManager;
import com.atlassian.jira.issue.fields.CustomField;
import com.atlassian.jira.issue.fields.screen.FieldScreenManager;
import com.bravavex.factories.Factories;
import com.bravavex.factories.FactoryException;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;
import org.ofbiz.core.entity.GenericEntityException;
import org.ofbiz.core.entity.GenericValue;

public class ScreenFactory {
	private static final Logger log = Logger.getLogger(ScreenFactory.class);

	public static final String DEFAULT_TAB_NAME = "Field Tab";

	/**
	 * Operation ids used as the keys of screen scheme items. OPERATION_NAMES must keep the same
	 * length and order, since index i pairs an id with its name, e.g. 1 with "Edit".
	 */
	public static final Long[] ALL_OPERATIONS = { new Long(0), new Long(1), new Long(2) };
	private static final String[] OPERATION_NAMES = { "Create", "Edit", "View" };

	protected final Factories factories;

	public ScreenFactory(Factories _factories) {
		factories = _factories;
	}

	/** _field: a system field id or a custom field name. */
	public FieldDescriptor getFieldDescriptor(String _field, String _tabName, Long[] _operations) {
		return new FieldDescriptor(_field, _tabName, _operations);
	}

	/** The screens "<key> <Operation> Screen" and their screen scheme "<key> Screen Scheme". */
	public GenericValue createScreenScheme(String _screenKey, List _fieldDescriptors) throws FactoryException {
		FieldScreenManager fieldScreenManager = (FieldScreenManager) Factories.getComponent(FieldScreenManager.class);
		try {
			// Looks nothing up first, so each call creates a new scheme and new screens even when
			// ones with these names exist.
			GenericValue screenScheme = fieldScreenManager.createFieldScreenScheme(_screenKey + " Screen Scheme", "Screens of the " + _screenKey
					+ " issues");
			for (int i = 0; i < ALL_OPERATIONS.length; i++) {
				String screenName = _screenKey + " " + OPERATION_NAMES[i] + " Screen";
				GenericValue screen = fieldScreenManager.createFieldScreen(screenName, OPERATION_NAMES[i] + " screen of the " + _screenKey + " issues");
				for (Iterator it = _fieldDescriptors.iterator(); it.hasNext();) {
					FieldDescriptor field = (FieldDescriptor) it.next();
					// Puts a field on the screen only for the operations listed in its descriptor:
					// operations {0, 2} place it on the Create and View screens but not on Edit.
					if (field.isShownFor(ALL_OPERATIONS[i]))
						fieldScreenManager.addFieldScreenLayoutItem(screen, field.getTabName(), field.getFieldId());
				}
				// Registers the screen under its operation id, so the scheme ends with one item
				// per entry of ALL_OPERATIONS.
				fieldScreenManager.setFieldScreenSchemeItem(screenScheme, ALL_OPERATIONS[i], screen);
				log.debug("Screen [" + screenName + "] created");
			}
			return screenScheme;
		} catch (GenericEntityException e) {
			throw new FactoryException("Screens of [" + _screenKey + "] not created: " + e.getMessage(), e);
		}
	}

	/**
	 * Built through getFieldDescriptor. rendererType starts null and is set by the chainable
	 * setRendererType before SchemeConfigFactory reads it for the field layout.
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

		/** "customfield_<id>" for a custom field of that name, else the field as given. */
		public String getFieldId() {
			// Resolves the id on each call, so the result depends on which custom fields exist at
			// that moment: before the field is created, its name comes back unchanged.
			CustomField customField = ComponentManager.getInstance().getCustomFieldManager().getCustomFieldObjectByName(field);
			return customField != null ? customField.getId() : field;
		}

		public String getTabName() {
			return tabName;
		}

		public boolean isShownFor(Long _operation) {
			// Compares with Long.equals, so a Long 1 matches an operations entry of value 1.
			// operations must not be null, since Arrays.asList would throw.
			return Arrays.asList(operations).contains(_operation);
		}

		public String getRendererType() {
			return rendererType;
		}

		/**
		 * Returns this so a descriptor can be built and configured in one expression, e.g.
		 * getFieldDescriptor(...).setRendererType(...).
		 */
		public FieldDescriptor setRendererType(String _rendererType) {
			rendererType = _rendererType;
			return this;
		}
	}
}
