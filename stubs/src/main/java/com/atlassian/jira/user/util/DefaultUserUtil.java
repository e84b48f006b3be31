// Stand-in for JIRA 4's UserUtilImpl (administrators = members of jira-administrators).
package com.atlassian.jira.user.util;

import com.atlassian.core.user.UserUtils;
import java.util.Collection;

public class DefaultUserUtil implements UserUtil {
	public Collection getAdministrators() {
		return UserUtils.getUsersInGroup("jira-administrators");
	}
}
