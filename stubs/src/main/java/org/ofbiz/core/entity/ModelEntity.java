// Stand-in for OfBiz's entity model (ModelReader, ModelEntity, ModelViewEntity): one entity or view-entity read from an entitymodel XML.
package org.ofbiz.core.entity;

import java.io.InputStream;
import java.net.URL;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

class ModelEntity
{
	/** A relation (to rel-entity) or a view-link (member alias to member alias); keys: this side's field -> the other's. */
	static class Link
	{
		String from;
		String to;
		boolean optional;
		final Map keys = new LinkedHashMap();
	}

	final String name;
	final Map fieldTypes = new LinkedHashMap();
	final List pks = new ArrayList();
	final Map relations = new LinkedHashMap();
	/** view-entity: member alias -> entity name */
	final Map members = new LinkedHashMap();
	/** view-entity: field name -> {member alias, member field} */
	final Map aliases = new LinkedHashMap();
	final List viewLinks = new ArrayList();

	private ModelEntity(String _name)
	{
		name = _name;
	}

	boolean isView()
	{
		return !members.isEmpty();
	}

	/**
	 * Parses one entitymodel document from a single URL, whereas OfBiz's ModelReader gathers
	 * models from the resources named in its entity engine configuration.
	 */
	static List read(URL _url) throws Exception
	{
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		Element root;
		try (InputStream in = _url.openStream())
		{
			root = factory.newDocumentBuilder().parse(in).getDocumentElement();
		}
		List models = new ArrayList();
		for (Element e : children(root, null))
		{
			ModelEntity model = new ModelEntity(e.getAttribute("entity-name"));
			if (e.getTagName().equals("entity"))
			{
				for (Element f : children(e, "field"))
					model.fieldTypes.put(f.getAttribute("name"), f.getAttribute("type"));
				for (Element pk : children(e, "prim-key"))
					model.pks.add(pk.getAttribute("field"));
				for (Element r : children(e, "relation"))
				{
					Link link = readLink(r, model.name, r.getAttribute("rel-entity-name"));
					model.relations.put(r.getAttribute("title") + link.to, link);
				}
			}
			else if (e.getTagName().equals("view-entity"))
			{
				for (Element m : children(e, "member-entity"))
					model.members.put(m.getAttribute("entity-alias"), m.getAttribute("entity-name"));
				for (Element a : children(e, "alias"))
				{
					String field = a.getAttribute("field");
					model.aliases.put(a.getAttribute("name"),
						new String[] { a.getAttribute("entity-alias"), field.length() > 0 ? field : a.getAttribute("name") });
				}
				for (Element v : children(e, "view-link"))
				{
					Link link = readLink(v, v.getAttribute("entity-alias"), v.getAttribute("rel-entity-alias"));
					link.optional = "true".equals(v.getAttribute("rel-optional"));
					model.viewLinks.add(link);
				}
			}
			else
				continue;
			models.add(model);
		}
		return models;
	}

	private static Link readLink(Element _e, String _from, String _to)
	{
		Link link = new Link();
		link.from = _from;
		link.to = _to;
		for (Element k : children(_e, "key-map"))
		{
			String rel = k.getAttribute("rel-field-name");
			link.keys.put(k.getAttribute("field-name"), rel.length() > 0 ? rel : k.getAttribute("field-name"));
		}
		return link;
	}

	private static List<Element> children(Element _parent, String _tag)
	{
		List<Element> result = new ArrayList<Element>();
		NodeList nodes = _parent.getChildNodes();
		for (int i = 0; i < nodes.getLength(); i++)
		{
			Node n = nodes.item(i);
			if (n instanceof Element && (_tag == null || _tag.equals(((Element) n).getTagName())))
				result.add((Element) n);
		}
		return result;
	}

	/** numeric/id* -> Long, integer -> Integer, floating-point -> Double, date* / time -> Timestamp, blob/object and unknown fields as given, others -> String. */
	Object convert(String _field, Object _value)
	{
		// Type names map to Java types through the fixed table below, while OfBiz takes that
		// mapping from the field-type definitions of the datasource.
		String type = (String) fieldTypes.get(_field);
		if (_value == null || type == null || type.equals("blob") || type.equals("object"))
			return _value;
		try
		{
			boolean number = type.equals("numeric") || type.startsWith("id") || type.equals("integer") || type.equals("floating-point");
			if (number && _value.toString().trim().length() == 0)
				return null;
			if (type.equals("numeric") || type.startsWith("id"))
				return _value instanceof Number ? Long.valueOf(((Number) _value).longValue()) : Long.valueOf(_value.toString().trim());
			if (type.equals("integer"))
				return _value instanceof Number ? Integer.valueOf(((Number) _value).intValue()) : Integer.valueOf(_value.toString().trim());
			if (type.equals("floating-point"))
				return _value instanceof Number ? Double.valueOf(((Number) _value).doubleValue()) : Double.valueOf(_value.toString().trim());
			if (type.startsWith("date") || type.equals("time"))
			{
				if (_value instanceof Timestamp)
					return _value;
				if (_value instanceof Date)
					return new Timestamp(((Date) _value).getTime());
				return _value instanceof Number ? new Timestamp(((Number) _value).longValue()) : Timestamp.valueOf(_value.toString().trim());
			}
			return _value.toString();
		}
		catch (IllegalArgumentException e)
		{
			throw new IllegalArgumentException("Field " + name + "." + _field + " (" + type + ") cannot hold " + _value, e);
		}
	}
}
