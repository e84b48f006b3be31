/*
 * Checked exception the factories raise when a named constant, scheme, role or event type cannot
 * be found or made.
 */
package com.bravavex.factories;

public class FactoryException extends Exception {

	private static final long serialVersionUID = 1L;

	public FactoryException(String _message) {
		super(_message);
	}

	public FactoryException(String _message, Throwable _cause) {
		super(_message, _cause);
	}
}
