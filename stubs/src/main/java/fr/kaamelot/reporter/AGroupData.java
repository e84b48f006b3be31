// Stand-in for the reporter library's AGroupData: a node of the grouping tree (root = no path, no parent).
package fr.kaamelot.reporter;

import fr.kaamelot.reporter.exception.DataEvaluationException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * The root holds the criteria, one per level. A datum walks down one child per criterion (keyed by the
 * criterion's value) and is evaluated by the leaf; subclasses propagate evaluations to the parents.
 */
public abstract class AGroupData
{
	protected final String path;
	protected final AGroupData parent;
	protected String translatedName;
	protected final Map groupDatas = new TreeMap();
	private List criteria = Collections.EMPTY_LIST;
	private Map params = Collections.EMPTY_MAP;
	private final Set dataKeys = new HashSet();

	public AGroupData(String _path, AGroupData _parent)
	{
		path = _path;
		parent = _parent;
	}

	public abstract AGroupData getNewGroupData(String _path, AGroupData _parent);

	protected abstract void evaluateData(IMappable _data) throws DataEvaluationException;

	/** IGroupCriterion list, first level first. */
	public void setCriteria(List _criteria, Map _params)
	{
		criteria = new ArrayList(_criteria);
		params = _params == null ? Collections.EMPTY_MAP : _params;
	}

	/** A datum whose key was already added is ignored. */
	public void addData(IMappable _data) throws DataEvaluationException
	{
		final AGroupData root = getRoot();
		if (!root.dataKeys.add(_data.getKey()))
			return;
		AGroupData node = this;
		for (int i = getLevel(); i < root.criteria.size(); i++)
		{
			final IGroupCriterion criterion = (IGroupCriterion) root.criteria.get(i);
			final String key = String.valueOf(criterion.getGroupKey(_data.getObject()));
			AGroupData child = (AGroupData) node.groupDatas.get(key);
			if (child == null)
			{
				child = node.getNewGroupData(key, node);
				child.translatedName = criterion.getGroupName(_data.getObject(), root.params);
				node.groupDatas.put(key, child);
			}
			node = child;
		}
		node.evaluateData(_data);
	}

	protected AGroupData getRoot()
	{
		return parent == null ? this : parent.getRoot();
	}

	public int getLevel()
	{
		return parent == null ? 0 : parent.getLevel() + 1;
	}

	public int getDepth()
	{
		return getRoot().criteria.size();
	}

	public Map getGroupDatas()
	{
		return groupDatas;
	}

	public String getTranslatedName()
	{
		return translatedName == null ? "" : translatedName;
	}

	/** 1-based positions among siblings, from the first level down, joined by "_" (e.g. "2_1"). */
	public String getIndexPath()
	{
		if (parent == null)
			return "";
		final String index = String.valueOf(new ArrayList(parent.groupDatas.keySet()).indexOf(path) + 1);
		final String parentPath = parent.getIndexPath();
		return parentPath.length() == 0 ? index : parentPath + "_" + index;
	}
}
