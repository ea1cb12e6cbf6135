// Stand-in for the com.fenvevia.acegiext library, which is not here (see README).
package com.fenvevia.acegiext.domain;

public class Role extends DomainObject {

	public Role(String name, String description) {
		this(null, name, description);
	}

	public Role(Integer id, String name, String description) {
		setId(id);
		setName(name);
		setDescription(description);
	}

	public void addPermission(String permissionId) {
		linked(Permission.class).add(Integer.valueOf(permissionId));
	}

	public void removeAllPermissions() {
		linked(Permission.class).clear();
	}

	public void addUser(String userId) {
		linked(User.class).add(Integer.valueOf(userId));
	}

	public void removeUser(String userId) {
		linked(User.class).remove(Integer.valueOf(userId));
	}
}
