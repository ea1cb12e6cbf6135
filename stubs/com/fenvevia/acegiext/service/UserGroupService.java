// Stand-in for the com.fenvevia.acegiext library, which is not here (see README).
package com.fenvevia.acegiext.service;

import com.fenvevia.acegiext.domain.UserGroup;

import java.util.List;

public class UserGroupService {

	public int countUserGroupsByCompanyId(String companyId) {
		return Store.USER_GROUPS.find(companyId, null).size();
	}

	public List<UserGroup> getUserGroupsByCompanyId(String companyId,
			int start, int end) {
		return Store.page(Store.USER_GROUPS.find(companyId, null), start, end);
	}

	public int countUserGroupByPartName(String partName, String companyId) {
		return Store.USER_GROUPS.find(companyId, partName).size();
	}

	public List<UserGroup> getUserGroupByPartName(String partName,
			String companyId, int start, int end) {
		return Store.page(Store.USER_GROUPS.find(companyId, partName), start,
				end);
	}

	public UserGroup getUserGroupById(Integer id) {
		return Store.USER_GROUPS.get(id);
	}

	public List<UserGroup> getUserGroupByUser(String userId, int start, int end) {
		return Store.page(Store.USER_GROUPS.linkedTo(Store.USERS.get(userId),
				UserGroup.class), start, end);
	}

	public void save(UserGroup userGroup) {
		Store.USER_GROUPS.save(userGroup);
	}

	public void remove(UserGroup userGroup) {
		Store.USER_GROUPS.remove(userGroup);
	}
}
