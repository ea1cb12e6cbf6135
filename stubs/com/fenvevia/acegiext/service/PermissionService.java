// Stand-in for the com.fenvevia.acegiext library, which is not here (see README).
package com.fenvevia.acegiext.service;

import com.fenvevia.acegiext.domain.MethodPermission;
import com.fenvevia.acegiext.domain.Permission;
import com.fenvevia.acegiext.domain.Role;
import com.fenvevia.acegiext.domain.UrlPermission;
import com.fenvevia.acegiext.domain.WebResourcePermission;

import java.util.ArrayList;
import java.util.List;

// A permission's type is the class name of its kind.
public class PermissionService {

	public int countPermissionsByType(String type, String companyId) {
		return find(type, null, companyId).size();
	}

	public List<Permission> loadPermissionsByType(String type,
			String companyId, int start, int end) {
		return Store.page(find(type, null, companyId), start, end);
	}

	public List<Permission> loadUrlPermission(String companyId, int start,
			int end) {
		return loadPermissionsByType(UrlPermission.class.getName(), companyId,
				start, end);
	}

	public List<Permission> loadMethodPermission(String companyId, int start,
			int end) {
		return loadPermissionsByType(MethodPermission.class.getName(),
				companyId, start, end);
	}

	public List<Permission> loadWebResPermission(String companyId, int start,
			int end) {
		return loadPermissionsByType(WebResourcePermission.class.getName(),
				companyId, start, end);
	}

	public int countPermissionsByPartName(String type, String partName,
			String companyId) {
		return find(type, partName, companyId).size();
	}

	public List<Permission> getPermissionsByPartName(String type,
			String partName, String companyId, int start, int end) {
		return Store.page(find(type, partName, companyId), start, end);
	}

	// the permissions of that kind with exactly that name
	public List<Permission> getPermissions(String type, String name,
			String companyId, int start, int end) {
		List<Permission> found = new ArrayList<Permission>();
		for (Permission permission : find(type, name, companyId)) {
			if (name.equals(permission.getName())) {
				found.add(permission);
			}
		}
		return Store.page(found, start, end);
	}

	// a null or empty type filters nothing
	private List<Permission> find(String type, String partName,
			String companyId) {
		List<Permission> found = new ArrayList<Permission>();
		for (Permission permission : Store.PERMISSIONS.find(companyId, partName)) {
			if (type == null || type.length() == 0
					|| permission.getClass().getName().equals(type)) {
				found.add(permission);
			}
		}
		return found;
	}

	public List<Permission> getPermissionByRole(String roleId, int start,
			int end) {
		return Store.page(Store.PERMISSIONS.linkedTo(Store.ROLES.get(roleId),
				Permission.class), start, end);
	}

	public Permission getPermissionById(String id) {
		return Store.PERMISSIONS.get(id);
	}

	public Permission getPermissionById(Integer id) {
		return Store.PERMISSIONS.get(id);
	}

	// adds a new permission and updates a stored one
	public void save(Permission permission) {
		Store.PERMISSIONS.save(permission);
		update(permission);
	}

	public void update(Permission permission) {
		Store.ROLES.mirror(permission, Permission.class, Role.class);
	}

	public void remove(Permission permission) {
		Store.PERMISSIONS.remove(permission);
	}

	public void removeById(String id) {
		remove(getPermissionById(id));
	}
}
