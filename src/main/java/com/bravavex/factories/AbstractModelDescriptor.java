package com.bravavex.factories;

/** Keeps the factories built on the descriptor, which uses them (e.g. the ScreenFactory) to describe its fields. */
public abstract class AbstractModelDescriptor implements ModelDescriptor {

	protected Factories factories;

	public void setFactories(Factories _factories) {
		factories = _factories;
	}
}
