package com.bravavex.factories;

/**
 * Base of the model descriptors: keeps the factories built on the descriptor, so that the
 * descriptor can use them (e.g. the ScreenFactory) to describe its fields.
 */
public abstract class AbstractModelDescriptor implements ModelDescriptor {

	protected Factories factories;

	public void setFactories(Factories _factories) {
		factories = _factories;
	}
}
