package com.bravavex.factories.workflows;

import com.bravavex.factories.FactoryException;

/**
 * Installs the workflows of a model in its workflow scheme.
 */
public interface WorkflowsFactory {

	/**
	 * An appender of workflows to the workflow scheme _schemeName, created when missing.
	 */
	DefaultWorkflowsFactory.WorkflowSchemeAppender getWorkflowSchemeAppender(String _schemeName, String _schemeDescription) throws FactoryException;
}
