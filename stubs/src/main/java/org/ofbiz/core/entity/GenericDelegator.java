// Stand-in for OfBiz's GenericDelegator: an in-memory entity engine over entitymodel XML (host models from the classpath, plug-in models added at run time).
package org.ofbiz.core.entity;

import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

public class GenericDelegator
{
	private static final Logger log = Logger.getLogger(GenericDelegator.class);
	private static final String[] HOST_MODEL_AREAS = { "entity", "host", "people", "issue", "workflow", "report", "factories", "infra" };
	private static final long FIRST_SEQ_ID = 10000L;
	private static final Map delegators = new HashMap();

	private final Map models = new HashMap();
	private final Map tables = new HashMap();
	private final Map sequences = new HashMap();
	private long rowCounter;

	/**
	 * Unlike OfBiz, which sets a delegator up from entityengine.xml over a datasource, this stub
	 * builds one in memory for each name from the entitymodel files of the listed areas found on
	 * the classpath, skipping any that are absent; later calls with the same name share that
	 * instance.
	 */
	public static synchronized GenericDelegator getGenericDelegator(String _delegatorName)
	{
		GenericDelegator delegator = (GenericDelegator) delegators.get(_delegatorName);
		if (delegator == null)
		{
			delegator = new GenericDelegator();
			for (int i = 0; i < HOST_MODEL_AREAS.length; i++)
			{
				URL url = GenericDelegator.class.getClassLoader().getResource("entitydefs/entitymodel-" + HOST_MODEL_AREAS[i] + ".xml");
				if (url != null)
					delegator.addEntityModel(url);
			}
			delegators.put(_delegatorName, delegator);
		}
		return delegator;
	}

	/** Stand-in extra: registers (or replaces) the entities and view-entities of an entitymodel XML. */
	public synchronized void addEntityModel(URL _url)
	{
		try
		{
			for (Iterator it = ModelEntity.read(_url).iterator(); it.hasNext();)
			{
				ModelEntity model = (ModelEntity) it.next();
				models.put(model.name, model);
			}
			log.debug("Entity model loaded from " + _url);
		}
		catch (Exception e)
		{
			throw new IllegalArgumentException("Cannot read entity model " + _url, e);
		}
	}

	/** Stand-in extra: drops every row and sequence, keeps the models. */
	public synchronized void reset()
	{
		tables.clear();
		sequences.clear();
	}

	/**
	 * The counters live only in this map, unlike OfBiz's sequence table, and reset clears them;
	 * each name starts at 10000 and counts up by one, so the first two calls give 10000 and 10001.
	 */
	public synchronized Long getNextSeqId(String _seqName)
	{
		Long next = (Long) sequences.get(_seqName);
		long id = next == null ? FIRST_SEQ_ID : next.longValue();
		sequences.put(_seqName, Long.valueOf(id + 1));
		return Long.valueOf(id);
	}

	public GenericValue makeValue(String _entityName, Map _fields)
	{
		ModelEntity model = (ModelEntity) models.get(_entityName);
		if (model == null)
			throw new IllegalArgumentException("[GenericDelegator.makeValue] could not find entity for entityName: " + _entityName);
		GenericValue value = new GenericValue(this, model, null);
		if (_fields != null)
			value.setFields(_fields);
		return value;
	}

	public GenericValue create(String _entityName, Map _fields) throws GenericEntityException
	{
		model(_entityName);
		return create(makeValue(_entityName, _fields));
	}

	/** A null "id" primary key gets the entity's next sequence id. */
	public synchronized GenericValue create(GenericValue _value) throws GenericEntityException
	{
		ModelEntity model = tableModel(_value.getEntityName());
		// OfBiz's create inserts the value as given; this stub fills a null id of an entity keyed
		// by "id" alone from getNextSeqId and moves the sequence past an explicit id, so inserting
		// id 10005 first makes the next generated id 10006, while id 5 leaves the sequence
		// untouched.
		if (model.pks.size() == 1 && "id".equals(model.pks.get(0)))
		{
			Long id = _value.getLong("id");
			if (id == null)
				_value.set("id", getNextSeqId(model.name));
			else if (id.longValue() >= (sequences.containsKey(model.name) ? ((Long) sequences.get(model.name)).longValue() : FIRST_SEQ_ID))
				sequences.put(model.name, Long.valueOf(id.longValue() + 1));
		}
		Map table = table(model.name);
		Object key = model.pks.isEmpty() ? Long.valueOf(++rowCounter) : primaryKey(model, _value.fields);
		if (table.containsKey(key))
			throw new GenericEntityException("Duplicate primary key " + key + " for entity " + model.name);
		table.put(key, new LinkedHashMap(_value.fields));
		return _value;
	}

	public synchronized int store(GenericValue _value) throws GenericEntityException
	{
		ModelEntity model = tableModel(_value.getEntityName());
		if (model.pks.isEmpty())
			throw new GenericEntityException("Entity " + model.name + " has no primary key to store by");
		Map row = (Map) table(model.name).get(primaryKey(model, _value.fields));
		// A missing row is inserted here, whereas OfBiz's store only updates an existing row; the
		// count returned is 1 either way.
		if (row == null)
			create(_value);
		else
			row.putAll(_value.fields);
		return 1;
	}

	public synchronized int storeAll(List _values) throws GenericEntityException
	{
		for (Iterator it = _values.iterator(); it.hasNext();)
			store((GenericValue) it.next());
		return _values.size();
	}

	public synchronized int removeValue(GenericValue _value) throws GenericEntityException
	{
		ModelEntity model = tableModel(_value.getEntityName());
		if (model.pks.isEmpty())
			return removeByAnd(model.name, _value.fields);
		return table(model.name).remove(primaryKey(model, _value.fields)) == null ? 0 : 1;
	}

	public synchronized int removeByAnd(String _entityName, Map _fields) throws GenericEntityException
	{
		ModelEntity model = tableModel(_entityName);
		EntityCondition condition = andCondition(_fields);
		int count = 0;
		for (Iterator it = table(_entityName).values().iterator(); it.hasNext();)
		{
			if (condition.entityMatches(new GenericEntity(this, model, (Map) it.next())))
			{
				it.remove();
				count++;
			}
		}
		return count;
	}

	public synchronized GenericValue findByPrimaryKey(String _entityName, Map _fields) throws GenericEntityException
	{
		ModelEntity model = model(_entityName);
		if (model.isView() || model.pks.isEmpty())
			return EntityUtil.getOnly(findByAnd(_entityName, _fields));
		Map converted = new HashMap();
		for (Iterator it = model.pks.iterator(); it.hasNext();)
		{
			String pk = (String) it.next();
			if (!_fields.containsKey(pk))
				throw new GenericEntityException("Primary key field " + pk + " of " + _entityName + " is missing in " + _fields);
			converted.put(pk, model.convert(pk, _fields.get(pk)));
		}
		Map row = (Map) table(_entityName).get(primaryKey(model, converted));
		return row == null ? null : new GenericValue(this, model, row);
	}

	public List findAll(String _entityName) throws GenericEntityException
	{
		return findAll(_entityName, null);
	}

	public List findAll(String _entityName, List _orderBy) throws GenericEntityException
	{
		return select(_entityName, null, null, _orderBy, false);
	}

	public List findByAnd(String _entityName, Map _fields) throws GenericEntityException
	{
		return findByAnd(_entityName, _fields, null);
	}

	public List findByAnd(String _entityName, Map _fields, List _orderBy) throws GenericEntityException
	{
		return select(_entityName, andCondition(_fields), null, _orderBy, false);
	}

	public List findByAnd(String _entityName, List _conditions, List _orderBy) throws GenericEntityException
	{
		return select(_entityName, new EntityConditionList(_conditions, EntityOperator.AND), null, _orderBy, false);
	}

	/** The rows are computed at once; no caller gives a having condition. */
	public EntityListIterator findListIteratorByCondition(String _entityName, EntityCondition _whereCondition,
		EntityCondition _havingCondition, Collection _fieldsToSelect, List _orderBy, EntityFindOptions _findOptions)
		throws GenericEntityException
	{
		// The having condition is ignored here, whereas OfBiz adds it to the database query as a
		// HAVING clause.
		return new EntityListIterator(select(_entityName, _whereCondition, _fieldsToSelect, _orderBy, _findOptions != null && _findOptions.getDistinct()));
	}

	/** The relation name is its title followed by its rel-entity-name. */
	public List getRelatedByAnd(String _relationName, Map _byAndFields, GenericValue _value) throws GenericEntityException
	{
		ModelEntity.Link relation = (ModelEntity.Link) _value.model.relations.get(_relationName);
		if (relation == null)
			throw new GenericEntityException("Entity " + _value.getEntityName() + " has no relation " + _relationName);
		Map fields = new HashMap();
		for (Iterator it = relation.keys.entrySet().iterator(); it.hasNext();)
		{
			Map.Entry key = (Map.Entry) it.next();
			fields.put(key.getValue(), _value.get(key.getKey()));
		}
		if (_byAndFields != null)
			fields.putAll(_byAndFields);
		return findByAnd(relation.to, fields);
	}

	private ModelEntity model(String _entityName) throws GenericEntityException
	{
		ModelEntity model = (ModelEntity) models.get(_entityName);
		if (model == null)
			throw new GenericEntityException("Entity " + _entityName + " is in no entity model");
		return model;
	}

	private ModelEntity tableModel(String _entityName) throws GenericEntityException
	{
		ModelEntity model = model(_entityName);
		if (model.isView())
			throw new GenericEntityException("View-entity " + _entityName + " is read-only");
		return model;
	}

	private Map table(String _entityName)
	{
		Map table = (Map) tables.get(_entityName);
		if (table == null)
		{
			table = new LinkedHashMap();
			tables.put(_entityName, table);
		}
		return table;
	}

	/** Numbers as Long so that 5 and 5L find the same row. */
	private static Object primaryKey(ModelEntity _model, Map _fields)
	{
		List key = new ArrayList();
		for (Iterator it = _model.pks.iterator(); it.hasNext();)
		{
			Object value = _fields.get(it.next());
			key.add(value instanceof Number ? (Object) Long.valueOf(((Number) value).longValue()) : value);
		}
		return key;
	}

	private static EntityCondition andCondition(Map _fields)
	{
		List conditions = new ArrayList();
		if (_fields != null)
		{
			for (Iterator it = _fields.entrySet().iterator(); it.hasNext();)
			{
				Map.Entry entry = (Map.Entry) it.next();
				conditions.add(new EntityExpr((String) entry.getKey(), EntityOperator.EQUALS, entry.getValue()));
			}
		}
		return new EntityConditionList(conditions, EntityOperator.AND);
	}

	private synchronized List select(String _entityName, EntityCondition _condition, Collection _fieldsToSelect, List _orderBy,
		boolean _distinct) throws GenericEntityException
	{
		ModelEntity model = model(_entityName);
		List result = new ArrayList();
		for (Iterator it = (model.isView() ? viewRows(model) : table(_entityName).values()).iterator(); it.hasNext();)
		{
			GenericValue value = new GenericValue(this, model, (Map) it.next());
			if (_condition == null || _condition.entityMatches(value))
				result.add(value);
		}
		sort(result, _orderBy);
		if ((_fieldsToSelect == null || _fieldsToSelect.isEmpty()) && !_distinct)
			return result;
		Set seen = new LinkedHashSet();
		List selected = new ArrayList();
		for (Iterator it = result.iterator(); it.hasNext();)
		{
			GenericValue value = (GenericValue) it.next();
			Map fields = value.fields;
			if (_fieldsToSelect != null && !_fieldsToSelect.isEmpty())
			{
				fields = new LinkedHashMap();
				for (Iterator f = _fieldsToSelect.iterator(); f.hasNext();)
				{
					Object field = f.next();
					fields.put(field, value.get(field));
				}
			}
			if (!_distinct || seen.add(new ArrayList(fields.values())))
				selected.add(new GenericValue(this, model, fields));
		}
		return selected;
	}

	/** Members joined along the view-links in order (inner join, left outer join for rel-optional links). */
	private List viewRows(ModelEntity _view) throws GenericEntityException
	{
		String first = _view.viewLinks.isEmpty() ? (String) _view.members.keySet().iterator().next()
			: ((ModelEntity.Link) _view.viewLinks.get(0)).from;
		List joined = new ArrayList();
		for (Iterator it = memberRows(_view, first).iterator(); it.hasNext();)
		{
			Map combination = new HashMap();
			combination.put(first, it.next());
			joined.add(combination);
		}
		for (Iterator l = _view.viewLinks.iterator(); l.hasNext();)
		{
			ModelEntity.Link link = (ModelEntity.Link) l.next();
			Collection relRows = memberRows(_view, link.to);
			List next = new ArrayList();
			for (Iterator c = joined.iterator(); c.hasNext();)
			{
				Map combination = (Map) c.next();
				Map row = (Map) combination.get(link.from);
				boolean matched = false;
				for (Iterator r = relRows.iterator(); row != null && r.hasNext();)
				{
					Map relRow = (Map) r.next();
					if (keysMatch(link.keys, row, relRow))
					{
						Map extended = new HashMap(combination);
						extended.put(link.to, relRow);
						next.add(extended);
						matched = true;
					}
				}
				if (!matched && link.optional)
					next.add(combination);
			}
			joined = next;
		}
		List rows = new ArrayList();
		for (Iterator c = joined.iterator(); c.hasNext();)
		{
			Map combination = (Map) c.next();
			Map row = new LinkedHashMap();
			for (Iterator a = _view.aliases.entrySet().iterator(); a.hasNext();)
			{
				Map.Entry alias = (Map.Entry) a.next();
				String[] source = (String[]) alias.getValue();
				Map member = (Map) combination.get(source[0]);
				row.put(alias.getKey(), member == null ? null : member.get(source[1]));
			}
			rows.add(row);
		}
		return rows;
	}

	private Collection memberRows(ModelEntity _view, String _alias) throws GenericEntityException
	{
		String entityName = (String) _view.members.get(_alias);
		if (entityName == null)
			throw new GenericEntityException("View-entity " + _view.name + " has no member " + _alias);
		return table(entityName).values();
	}

	private static boolean keysMatch(Map _keys, Map _row, Map _relRow)
	{
		for (Iterator it = _keys.entrySet().iterator(); it.hasNext();)
		{
			Map.Entry key = (Map.Entry) it.next();
			Object value = _row.get(key.getKey());
			if (value == null || !EntityOperator.equal(value, _relRow.get(key.getValue())))
				return false;
		}
		return true;
	}

	/** Orders by "field", "field ASC" or "field DESC"; nulls sort before any value. */
	private static void sort(List _values, final List _orderBy)
	{
		if (_orderBy == null || _orderBy.isEmpty())
			return;
		Collections.sort(_values, new Comparator()
		{
			public int compare(Object _a, Object _b)
			{
				for (Iterator it = _orderBy.iterator(); it.hasNext();)
				{
					String[] spec = ((String) it.next()).trim().split("\\s+");
					Object a = ((GenericEntity) _a).get(spec[0]);
					Object b = ((GenericEntity) _b).get(spec[0]);
					int c = a == null ? (b == null ? 0 : -1) : b == null ? 1 : EntityOperator.compare(a, b);
					if (c != 0)
						return spec.length > 1 && spec[1].equalsIgnoreCase("DESC") ? -c : c;
				}
				return 0;
			}
		});
	}
}
