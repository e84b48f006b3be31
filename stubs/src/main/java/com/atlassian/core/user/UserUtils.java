// Stand-in for atlassian-core's UserUtils (users through osuser's UserManager; groups by name, osuser's Group being unusable on Java 17).
package com.atlassian.core.user;

import com.opensymphony.user.DuplicateEntityException;
import com.opensymphony.user.EntityNotFoundException;
import com.opensymphony.user.User;
import com.opensymphony.user.UserManager;
import com.opensymphony.user.provider.AccessProvider;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class UserUtils {
	public static User getUser(String _name) throws EntityNotFoundException {
		return UserManager.getInstance().getUser(_name);
	}

	public static Collection getAllUsers() {
		return UserManager.getInstance().getUsers();
	}

	/** Creates a user of jira-users. */
	public static User createUser(String _name, String _fullName, String _email) throws DuplicateEntityException {
		User user = UserManager.getInstance().createUser(_name);
		user.setFullName(_fullName);
		user.setEmail(_email);
		addToGroup(user, "jira-users");
		return user;
	}

	/** Adds the user to the group, created when missing. */
	public static void addToGroup(User _user, String _groupName) {
		AccessProvider groups = UserManager.getInstance().getAccessProvider(_groupName);
		groups.create(_groupName);
		if (!groups.inGroup(_user.getName(), _groupName)) {
			groups.addToGroup(_user.getName(), _groupName);
		}
	}

	public static boolean inGroup(User _user, String _groupName) {
		return _user != null && _groupName != null && UserManager.getInstance().getAccessProvider(_groupName).inGroup(_user.getName(), _groupName);
	}

	/** The users of a group (none when the group does not exist). */
	public static Collection getUsersInGroup(String _groupName) {
		List users = new ArrayList();
		for (Iterator it = UserManager.getInstance().getAccessProvider(_groupName).listUsersInGroup(_groupName).iterator(); it.hasNext();) {
			try {
				users.add(getUser((String) it.next()));
			} catch (EntityNotFoundException e) {
				// member removed from the users: not a user any more
			}
		}
		return users;
	}
}
