/*
 * Checks the user group jobs: adding and renaming groups, filtering by part of the name, deleting,
 * and an administrator working on the system stored in the session. Groups are found back by name
 * through id().
 */
package com.fenvevia.security.action;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;

public class UserGroupManagerActionTest extends JobTestCase {

	private void addGroups(String... names) throws Exception {
		for (String name : names) {
			call("userGroupManager_saveUsergroup", "name", name, "description", name + " group");
		}
	}

	@Test
	public void saveUsergroupAddsAndUpdates() throws Exception {
		addGroups("admins", "staff");
		String staff = id("userGroupManager_listAllUsergroups", "usergrouplist", "staff");
		// Passing the id renames staff to staffers in place, keeping the listed order.
		call("userGroupManager_saveUsergroup", "id", staff, "name", "staffers", "description", "all");

		call("userGroupManager_listAllUsergroups");
		assertEquals("/views/security/listAllUsergroups.jsp", response.getForwardedUrl());
		assertEquals(Arrays.asList("admins", "staffers"), names("usergrouplist"));
	}

	@Test
	public void listQueriedUsergroupsByPartNameNarrowsTheList() throws Exception {
		addGroups("admins", "staff", "staffers");
		call("userGroupManager_listQueriedUsergroupsByPartName", "partname", "staff");
		assertEquals(Arrays.asList("staff", "staffers"), names("usergrouplist"));
	}

	@Test
	public void deleteUsergroupDropsTheGroup() throws Exception {
		addGroups("admins", "staff");
		call("userGroupManager_deleteUsergroup", "id", id("userGroupManager_listAllUsergroups", "usergrouplist", "admins"));
		call("userGroupManager_listAllUsergroups");
		assertEquals(Arrays.asList("staff"), names("usergrouplist"));
	}

	@Test
	public void anAdministratorWorksOnTheSessionsSystem() throws Exception {
		// The system id is made unique with the test's company name, so the only group listed
		// under it is the one added here.
		signInAsAdministratorOf(company() + ".chosen");
		addGroups("chosen");
		call("userGroupManager_listAllUsergroups");
		assertEquals(Arrays.asList("chosen"), names("usergrouplist"));

		// signIn clears the administrator property, so the list falls back to the test's company,
		// which has no groups.
		signIn();
		call("userGroupManager_listAllUsergroups");
		assertEquals(Collections.emptyList(), names("usergrouplist"));
	}
}
