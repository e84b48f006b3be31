// Stand-in for the JIRA-side timesheet extension's IssueActionsAndOrOperations: the workflow actions offered on an issue.
package com.atlassian.minyaa.timesheet;

import java.util.List;

public interface IssueActionsAndOrOperations
{
	/** List of AvailableAction. */
	List getAvailableActions();

	public static class AvailableAction
	{
		private final String action;
		private final String name;
		private final String desc;

		public AvailableAction(String _action, String _name, String _desc)
		{
			action = _action;
			name = _name;
			desc = _desc;
		}

		/** The workflow action id. */
		public String getAction()
		{
			return action;
		}

		public String getName()
		{
			return name;
		}

		public String getDesc()
		{
			return desc;
		}
	}
}
