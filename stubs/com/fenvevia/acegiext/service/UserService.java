// Stand-in for the com.fenvevia.acegiext library, which is not here (see README).
package com.fenvevia.acegiext.service;

import com.fenvevia.acegiext.domain.Role;
import com.fenvevia.acegiext.domain.User;

import java.util.List;

import org.apache.commons.codec.digest.DigestUtils;

public class UserService {

	public int countUsersByCompanyId(String companyId) {
		return Store.USERS.find(companyId, null).size();
	}

	public List<User> getUsersByCompanyId(String companyId, int start, int end) {
		return Store.page(Store.USERS.find(companyId, null), start, end);
	}

	public int countUsersByPartName(String partName, String companyId) {
		return Store.USERS.find(companyId, partName).size();
	}

	public List<User> getUsersByPartName(String partName, String companyId,
			int start, int end) {
		return Store.page(Store.USERS.find(companyId, partName), start, end);
	}

	public User getUserById(String id) {
		return Store.USERS.get(id);
	}

	public User getUserById(Integer id) {
		return Store.USERS.get(id);
	}

	public int countUsersByOrganization(Integer organizationId) {
		return Store.USERS.linkedTo(Store.ORGANIZATIONS.get(organizationId),
				User.class).size();
	}

	// stores the MD5 hex of the plain password
	public void resetPassword(User user, String password) {
		user.setPassword(DigestUtils.md5Hex(password));
	}

	public void setEnabled(User user, boolean enabled) {
		user.setEnabled(enabled);
	}

	public void add(User user, Object operator) {
		Store.USERS.add(user);
	}

	public void update(User user, Object operator) {
		Store.ROLES.mirror(user, User.class, Role.class);
	}

	public void remove(User user, Object operator) {
		Store.USERS.remove(user);
	}
}
