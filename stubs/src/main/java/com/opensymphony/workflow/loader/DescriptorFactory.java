// Stand-in for OSWorkflow 2.8's DescriptorFactory (absent from 2.7.0): creates the loader's descriptors.
package com.opensymphony.workflow.loader;

public class DescriptorFactory
{
	private static final DescriptorFactory factory = new DescriptorFactory();

	public static DescriptorFactory getFactory()
	{
		return factory;
	}

	public FunctionDescriptor createFunctionDescriptor()
	{
		return new FunctionDescriptor();
	}
}
