// Stand-in for the reporter library's AMappable: wraps an object, subclasses tell its key.
package fr.kaamelot.reporter;

public abstract class AMappable implements IMappable
{
	protected Object object;

	public AMappable(Object _object)
	{
		object = _object;
	}

	public Object getObject()
	{
		return object;
	}
}
