// Stand-in for JIRA 4's UserUtil (user queries).
package com.atlassian.jira.user.util;

import java.util.Collection;

public interface UserUtil {
	/** Users of the jira-administrators group (osuser User objects). */
	Collection getAdministrators();
}
