package com.bravavex.factories.workflows;

import com.bravavex.factories.FactoryException;

public interface WorkflowsFactory {

	/** The workflow scheme is created when missing. */
	DefaultWorkflowsFactory.WorkflowSchemeAppender getWorkflowSchemeAppender(String _schemeName, String _schemeDescription) throws FactoryException;
}
