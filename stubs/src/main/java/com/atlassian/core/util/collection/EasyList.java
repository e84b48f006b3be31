// Stand-in for atlassian-core's EasyList.
package com.atlassian.core.util.collection;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class EasyList
{
	/**
	 * A new, modifiable list of the given elements.
	 */
	public static List build(Object... _elements)
	{
		return new ArrayList(Arrays.asList(_elements));
	}
}
