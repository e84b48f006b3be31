/*
 * Builds a Factories for a model descriptor with the shared ConstantsMappingManager, then hands it
 * back to the descriptor, so the two point at each other before either is used.
 */
package com.bravavex.factories;

public class FactoriesBuilder {

	private final ConstantsMappingManager constantsMappingManager;

	public FactoriesBuilder(ConstantsMappingManager _constantsMappingManager) {
		constantsMappingManager = _constantsMappingManager;
	}

	public Factories getFactories(ModelDescriptor _modelDescriptor) {
		Factories factories = new Factories(_modelDescriptor, constantsMappingManager);
		_modelDescriptor.setFactories(factories);
		return factories;
	}
}
