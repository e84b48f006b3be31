package com.bravavex.scheme;

/**
 * A scheme selection action where a project gets at most one scheme of the kind.
 */
public interface SingleSelectedSchemeAware {

	/** null if none is selected. */
	public Long getSelected();
}
