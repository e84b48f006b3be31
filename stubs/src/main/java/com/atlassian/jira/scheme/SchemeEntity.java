// Stand-in for JIRA 4's SchemeEntity: one entry of a scheme (a type, an optional parameter and the entity type id).
package com.atlassian.jira.scheme;

public class SchemeEntity
{
	private final Long id;
	private final String type;
	private final String parameter;
	private final Object entityTypeId;
	private final Object templateId;
	private final Long schemeId;

	public SchemeEntity(String _type, Object _entityTypeId)
	{
		this(null, _type, null, _entityTypeId, null, null);
	}

	public SchemeEntity(Long _id, String _type, String _parameter, Object _entityTypeId, Object _templateId, Long _schemeId)
	{
		id = _id;
		type = _type;
		parameter = _parameter;
		entityTypeId = _entityTypeId;
		templateId = _templateId;
		schemeId = _schemeId;
	}

	public Long getId()
	{
		return id;
	}

	public String getType()
	{
		return type;
	}

	public String getParameter()
	{
		return parameter;
	}

	public Object getEntityTypeId()
	{
		return entityTypeId;
	}

	public Object getTemplateId()
	{
		return templateId;
	}

	public Long getSchemeId()
	{
		return schemeId;
	}
}
