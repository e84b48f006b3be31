// Stand-in for JIRA's GenericValueUtils.
package com.atlassian.jira.util.ofbiz;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.ofbiz.core.entity.GenericValue;

import com.atlassian.jira.project.Project;

public class GenericValueUtils
{
	/**
	 * The "id" of each element, as Long: elements are GenericValues (JIRA 4 project lists) or
	 * Project objects.
	 */
	public static List transformToLongIdsList(Collection _values)
	{
		List ids = new ArrayList();
		for (Iterator it = _values.iterator(); it.hasNext();)
		{
			Object value = it.next();
			ids.add(value instanceof Project ? ((Project) value).getId() : ((GenericValue) value).getLong("id"));
		}
		return ids;
	}
}
