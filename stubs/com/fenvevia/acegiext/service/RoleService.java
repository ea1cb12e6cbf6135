// Stand-in for the com.fenvevia.acegiext library, which is not here (see README).
package com.fenvevia.acegiext.service;

import com.fenvevia.acegiext.DuplicatedRoleNameException;
import com.fenvevia.acegiext.domain.Permission;
import com.fenvevia.acegiext.domain.Role;
import com.fenvevia.acegiext.domain.User;

import java.util.ArrayList;
import java.util.List;

public class RoleService {

	public int countRolesByCompanyId(String companyId) {
		return Store.ROLES.find(companyId, null).size();
	}

	// companyId "all" gives every company's roles
	public List<Role> getRolesByCompanyId(String companyId, int start, int end) {
		return Store.page(Store.ROLES.find(companyId, null), start, end);
	}

	public int countRolesByPartName(String partName, String companyId) {
		return Store.ROLES.find(companyId, partName).size();
	}

	public List<Role> getRolesByPartName(String partName, String companyId,
			int start, int end) {
		return Store.page(Store.ROLES.find(companyId, partName), start, end);
	}

	public Role getRoleById(String id) {
		return Store.ROLES.get(id);
	}

	public Role getRoleById(Integer id) {
		return Store.ROLES.get(id);
	}

	public Role getRoleByName(String name, String companyId) {
		for (Role role : Store.ROLES.find(companyId, null)) {
			if (name != null && name.equals(role.getName())) {
				return role;
			}
		}
		return null;
	}

	public List<Role> getRoleByUser(String userId, int start, int end) {
		return Store.page(Store.ROLES.linkedTo(Store.USERS.get(userId),
				Role.class), start, end);
	}

	public List<Role> getRolesByPermission(String permissionId, int start,
			int end) {
		return Store.page(Store.ROLES.linkedTo(Store.PERMISSIONS
				.get(permissionId), Role.class), start, end);
	}

	// one Boolean for each user id, in order: whether the user has the role
	public List<Boolean> hasUsersRole(Integer[] userIds, Integer roleId) {
		Role role = Store.ROLES.get(roleId);
		List<Boolean> result = new ArrayList<Boolean>();
		for (int i = 0; i < userIds.length; i++) {
			result.add(Boolean.valueOf(role.linked(User.class).contains(userIds[i])));
		}
		return result;
	}

	// refuses a name that the company's roles already have
	public synchronized void add(Role role) {
		if (getRoleByName(role.getName(), role.getCompanyId()) != null) {
			throw new DuplicatedRoleNameException("duplicated role name "
					+ role.getName());
		}
		Store.ROLES.add(role);
	}

	public void update(Role role) {
		Store.USERS.mirror(role, Role.class, User.class);
		Store.PERMISSIONS.mirror(role, Role.class, Permission.class);
	}

	public void remove(Role role) {
		Store.ROLES.remove(role);
	}
}
