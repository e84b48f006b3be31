package com.bravavex.factories;

/**
 * Plug-in component building the set of factories of a model descriptor.
 */
public class FactoriesBuilder {

	private final ConstantsMappingManager constantsMappingManager;

	public FactoriesBuilder(ConstantsMappingManager _constantsMappingManager) {
		constantsMappingManager = _constantsMappingManager;
	}

	/**
	 * Builds the factories working on the descriptor and hands them to it.
	 */
	public Factories getFactories(ModelDescriptor _modelDescriptor) {
		Factories factories = new Factories(_modelDescriptor, constantsMappingManager);
		_modelDescriptor.setFactories(factories);
		return factories;
	}
}
