package com.bravavex.scheme;

/**
 * A scheme selection action where a project gets at most one scheme of the kind: the selected scheme id.
 */
public interface SingleSelectedSchemeAware {

	/**
	 * @return the id of the selected scheme, null if none is selected.
	 */
	public Long getSelected();
}
