// Stand-in for OfBiz's GenericValue: a detached row that writes back through its delegator.
package org.ofbiz.core.entity;

import java.util.List;
import java.util.Map;

public class GenericValue extends GenericEntity
{
	GenericValue(GenericDelegator _delegator, ModelEntity _model, Map _fields)
	{
		super(_delegator, _model, _fields);
	}

	public GenericValue create() throws GenericEntityException
	{
		return delegator.create(this);
	}

	public void store() throws GenericEntityException
	{
		delegator.store(this);
	}

	public List getRelatedByAnd(String _relationName, Map _byAndFields) throws GenericEntityException
	{
		return delegator.getRelatedByAnd(_relationName, _byAndFields, this);
	}
}
