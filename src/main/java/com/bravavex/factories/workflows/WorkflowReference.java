/*
 * Immutable name, class path resource and description of one workflow definition, used to load it,
 * save it under the name and describe it.
 */
package com.bravavex.factories.workflows;

public class WorkflowReference {

	private final String name;
	private final String resourcePath;
	private final String description;

	public WorkflowReference(String _name, String _resourcePath, String _description) {
		name = _name;
		resourcePath = _resourcePath;
		description = _description;
	}

	public String getName() {
		return name;
	}

	public String getResourcePath() {
		return resourcePath;
	}

	public String getDescription() {
		return description;
	}
}
