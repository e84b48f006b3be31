// Stand-in for OfBiz's GenericEntity: one detached row (field map) of an entity or view-entity.
package org.ofbiz.core.entity;

import java.sql.Timestamp;
import java.util.AbstractMap;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class GenericEntity extends AbstractMap
{
	final transient GenericDelegator delegator;
	final ModelEntity model;
	final Map fields = new LinkedHashMap();

	GenericEntity(GenericDelegator _delegator, ModelEntity _model, Map _fields)
	{
		delegator = _delegator;
		model = _model;
		if (_fields != null)
			fields.putAll(_fields);
	}

	public String getEntityName()
	{
		return model.name;
	}

	public GenericDelegator getDelegator()
	{
		return delegator;
	}

	public Object get(String _name)
	{
		return fields.get(_name);
	}

	public Object get(Object _name)
	{
		return fields.get(_name);
	}

	/** Converted to the Java type of its model type (a Long for a numeric field given an Integer or "10000"). */
	public void set(String _name, Object _value)
	{
		fields.put(_name, model.convert(_name, _value));
	}

	public Object put(Object _name, Object _value)
	{
		Object old = fields.get(_name);
		set((String) _name, _value);
		return old;
	}

	public void setString(String _name, String _value)
	{
		set(_name, _value);
	}

	public void setFields(Map _fields)
	{
		for (Iterator it = _fields.entrySet().iterator(); it.hasNext();)
		{
			Map.Entry entry = (Map.Entry) it.next();
			set((String) entry.getKey(), entry.getValue());
		}
	}

	public String getString(String _name)
	{
		Object value = get(_name);
		return value == null ? null : value.toString();
	}

	public Long getLong(String _name)
	{
		Object value = get(_name);
		// OfBiz casts the stored value to Long; this stub also turns any other number into a Long
		// and parses text, so "10000 " gives 10000 and non-numeric text throws
		// NumberFormatException.
		return value == null || value instanceof Long ? (Long) value
			: value instanceof Number ? Long.valueOf(((Number) value).longValue()) : Long.valueOf(value.toString().trim());
	}

	public Integer getInteger(String _name)
	{
		Object value = get(_name);
		return value == null || value instanceof Integer ? (Integer) value
			: value instanceof Number ? Integer.valueOf(((Number) value).intValue()) : Integer.valueOf(value.toString().trim());
	}

	public Timestamp getTimestamp(String _name)
	{
		Object value = get(_name);
		return value == null || value instanceof Timestamp ? (Timestamp) value
			: value instanceof Date ? new Timestamp(((Date) value).getTime()) : Timestamp.valueOf(value.toString().trim());
	}

	public Map getAllFields()
	{
		return new HashMap(fields);
	}

	public Set entrySet()
	{
		return fields.entrySet();
	}

	public boolean equals(Object _other)
	{
		return _other instanceof GenericEntity && ((GenericEntity) _other).model.name.equals(model.name) && super.equals(_other);
	}

	public int hashCode()
	{
		return model.name.hashCode() ^ fields.hashCode();
	}

	public String toString()
	{
		return "[GenericEntity:" + model.name + "]" + fields;
	}
}
