// Stand-in for JIRA 4's PagerFilter: the first page of search results (max < 0: unlimited).
package com.atlassian.jira.web.bean;

import java.util.List;

public class PagerFilter {
	private final int max;

	public PagerFilter(int _max) {
		max = _max;
	}

	public static PagerFilter getUnlimitedFilter() {
		return new PagerFilter(-1);
	}

	/** The page of the given list this filter selects. */
	public List getCurrentPage(List _items) {
		return max < 0 ? _items : _items.subList(0, Math.min(_items.size(), max));
	}
}
