/*
 * Wraps a User behind fixed getters: id, name and enabled state delegate to it, and the remaining
 * five return null.
 */
package com.fenvevia.security.vo;

import com.fenvevia.acegiext.domain.User;

/**
 * Shows one user through the accessors below.
 */
public class ComposedUser {
	private User user;

	public ComposedUser(User user) {
		this.user = user;
	}

	public Integer getId() {
		return user.getId();
	}

	public String getName() {
		return user.getName();
	}

	public boolean isEnabled() {
		return user.isEnabled();
	}

	/**
	 * Username comes from the user's name, so it always equals getName().
	 */
	public String getUsername() {
		return user.getName();
	}

	public String getSap_kostl() {
		return null;
	}

	public String getPerno() {
		return null;
	}

	public String getDescription() {
		return null;
	}

	public String getCompanyid() {
		return null;
	}

	public String getDepartment() {
		return null;
	}
}
