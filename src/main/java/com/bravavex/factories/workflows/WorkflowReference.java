package com.bravavex.factories.workflows;

/**
 * A workflow of a model: its name, the class path resource of its OSWorkflow XML and its
 * description.
 */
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
