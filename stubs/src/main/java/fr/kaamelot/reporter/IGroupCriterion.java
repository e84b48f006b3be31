// Stand-in for the reporter library's grouping criterion: the value (and its display name) a datum is grouped by at one level.
package fr.kaamelot.reporter;

import java.util.Map;

public interface IGroupCriterion
{
	Object getGroupKey(Object _data);

	/** _params: the aggregation's query parameters. */
	String getGroupName(Object _data, Map _params);
}
