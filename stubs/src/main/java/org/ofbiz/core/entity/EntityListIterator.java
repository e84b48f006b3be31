// Stand-in for OfBiz's EntityListIterator: walks an already computed result list.
package org.ofbiz.core.entity;

import java.util.Iterator;
import java.util.List;

public class EntityListIterator
{
	private final Iterator iterator;
	private boolean closed;

	EntityListIterator(List _values)
	{
		iterator = _values.iterator();
	}

	/** The next row, or null once the rows are used up. */
	public GenericValue next()
	{
		return iterator.hasNext() ? (GenericValue) iterator.next() : null;
	}

	public void close() throws GenericEntityException
	{
		if (closed)
			throw new GenericEntityException("This EntityListIterator has already been closed");
		closed = true;
	}
}
