// Stand-in for the com.fenvevia.acegiext library, which is not here (see README).
package com.fenvevia.acegiext.domain;

public class Permission extends DomainObject {
	String actions;

	public String getActions() {
		return actions;
	}

	public void addRole(String roleId) {
		linked(Role.class).add(Integer.valueOf(roleId));
	}

	public void removeAllRoles() {
		linked(Role.class).clear();
	}
}
