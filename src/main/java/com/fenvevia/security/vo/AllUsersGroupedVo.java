/*
 * Pairs one user group with a list of MapUserVo entries, each holding a user and a flag for
 * whether that user is mapped in a role; both fields start null.
 */
package com.fenvevia.security.vo;

import com.fenvevia.acegiext.domain.UserGroup;

import java.util.List;

public class AllUsersGroupedVo {
	private UserGroup usergroup;
	private List<MapUserVo> usersInGroup;

	public UserGroup getUsergroup() {
		return usergroup;
	}

	public void setUsergroup(UserGroup usergroup) {
		this.usergroup = usergroup;
	}

	public List<MapUserVo> getUsersInGroup() {
		return usersInGroup;
	}

	public void setUsersInGroup(List<MapUserVo> usersInGroup) {
		this.usersInGroup = usersInGroup;
	}
}
