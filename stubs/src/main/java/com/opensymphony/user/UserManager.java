// Stand-in for osuser's UserManager (shadows the jar's, which cannot load on Java 17: its Group implements the removed java.security.acl.Group). Same memory providers; groups by name only.
package com.opensymphony.user;

import com.opensymphony.user.provider.AccessProvider;
import com.opensymphony.user.provider.CredentialsProvider;
import com.opensymphony.user.provider.ProfileProvider;
import com.opensymphony.user.provider.memory.MemoryAccessProvider;
import com.opensymphony.user.provider.memory.MemoryCredentialsProvider;
import com.opensymphony.user.provider.memory.MemoryProfileProvider;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public final class UserManager implements ProviderAccessor {
	private static final UserManager instance = new UserManager();
	private final MemoryCredentialsProvider credentials = new MemoryCredentialsProvider();
	private final MemoryAccessProvider access = new MemoryAccessProvider();
	private final MemoryProfileProvider profiles = new MemoryProfileProvider();

	private UserManager() {
		credentials.init(null);
		access.init(null);
		profiles.init(null);
	}

	public static UserManager getInstance() {
		return instance;
	}

	public User getUser(String _name) throws EntityNotFoundException {
		if (_name == null || !credentials.handles(_name)) {
			throw new EntityNotFoundException("No user " + _name);
		}
		return new User(_name, this);
	}

	/** All users, by name. */
	public List getUsers() {
		List names = new ArrayList(credentials.list());
		Collections.sort(names);
		List users = new ArrayList();
		for (Iterator it = names.iterator(); it.hasNext();) {
			users.add(new User((String) it.next(), this));
		}
		return users;
	}

	public User createUser(String _name) throws DuplicateEntityException {
		if (!credentials.create(_name)) {
			throw new DuplicateEntityException("User " + _name + " already exists");
		}
		profiles.create(_name);
		return new User(_name, this);
	}

	public void flushCaches() {
		credentials.flushCaches();
		access.flushCaches();
		profiles.flushCaches();
	}

	public UserManager getUserManager() {
		return this;
	}

	/**
	 * This getter and the two below ignore the name and return the single memory provider, whereas
	 * osuser walks its configured providers and returns the first one that handles the name, or
	 * null.
	 */
	public AccessProvider getAccessProvider(String _name) {
		return access;
	}

	public CredentialsProvider getCredentialsProvider(String _name) {
		return credentials;
	}

	public ProfileProvider getProfileProvider(String _name) {
		return profiles;
	}
}
