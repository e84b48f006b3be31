// Stand-in for the kaamelot reporter's grouping criterion: the value (and its display name) a datum is grouped by at one level.
package fr.kaamelot.reporter;

import java.util.Map;

public interface IGroupCriterion
{
	/** The group key of the data at this level; data with equal keys share a node. */
	Object getGroupKey(Object _data);

	/** The display name of that group; _params are the aggregation's query parameters. */
	String getGroupName(Object _data, Map _params);
}
