// Stand-in for the com.fenvevia.acegiext library, which is not here (see README).
package com.fenvevia.acegiext.domain;

public class User extends DomainObject {
	private String realName;
	private String password;
	private boolean enabled;

	public User(String name, String realName, String password, boolean enabled) {
		setName(name);
		this.realName = realName;
		this.password = password;
		this.enabled = enabled;
	}

	public String getRealName() {
		return realName;
	}

	public void setRealName(String realName) {
		this.realName = realName;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public void addRole(String roleId) {
		linked(Role.class).add(Integer.valueOf(roleId));
	}

	public void removeAllRoles() {
		linked(Role.class).clear();
	}

	public void addUserGroup(String userGroupId) {
		linked(UserGroup.class).add(Integer.valueOf(userGroupId));
	}

	public void removeAllUserGroups() {
		linked(UserGroup.class).clear();
	}
}
