/*
 * Checks the user jobs through the dispatcher: paged listing, adding with a default password,
 * resetting it, filtering, editing, enabling, and mapping groups and roles. user() looks up a
 * user's id through the list job, then reads the stored User straight from the userService bean,
 * so assertions see what was persisted rather than a request attribute. Paging parameters that
 * cannot be parsed, or a start without a pageSize, must fail with a ServletException.
 */
package com.fenvevia.security.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.fenvevia.acegiext.domain.User;
import com.fenvevia.acegiext.service.UserService;
import com.fenvevia.security.util.Page;

import java.util.Arrays;
import java.util.List;

import javax.servlet.ServletException;

import org.junit.Test;

public class UserManagerActionTest extends JobTestCase {
	/**
	 * Expected stored password after adding or resetting, compared as the lower-case hex string
	 * that EncryptUtils.md5 produces.
	 */
	private static final String MD5_OF_123456 = "e10adc3949ba59abbe56e057f20f883e";

	private User user(String name) throws Exception {
		return ((UserService) applicationContext.getBean("userService"))
				.getUserById(id("userManager_listAllUsers", "userlist", name));
	}

	private void addUsers(String... names) throws Exception {
		for (String name : names) {
			// realName is the upper-cased name, which the add test checks as ALICE.
			call("userManager_addUser", "name", name, "realName", name.toUpperCase(), "enabled", "true");
		}
	}

	@Test
	public void listAllUsersPagesTheCompanysUsers() throws Exception {
		addUsers("alice", "bob", "carol");
		// A start of 1 with a pageSize of 1 selects the second user, bob, while the page still
		// reports all three in totalCount.
		call("userManager_listAllUsers", "start", "1", "pageSize", "1");
		assertEquals("/views/security/listAllUsers.jsp", response.getForwardedUrl());
		assertEquals(Arrays.asList("bob"), names("userlist"));
		assertEquals(3, ((Page) request.getAttribute("page")).getTotalCount());

		// Without paging parameters the page defaults to a start of 0 and a size of 10.
		call("userManager_listAllUsers");
		Page page = (Page) request.getAttribute("page");
		assertEquals(0, page.getStart());
		assertEquals(10, page.getPageSize());
		assertEquals(Arrays.asList("alice", "bob", "carol"), names("userlist"));

		// A non-numeric pageSize and a start given alone are each expected to fail the job.
		String[][] badPaging = { { "start", "0", "pageSize", "ten" }, { "start", "0" } };
		for (String[] paging : badPaging) {
			try {
				call("userManager_listAllUsers", paging);
				fail("paging " + Arrays.asList(paging) + " was taken");
			} catch (ServletException expected) {
			}
		}
	}

	@Test
	public void addUserStoresTheDefaultPasswordAsMd5() throws Exception {
		addUsers("alice");
		User alice = user("alice");
		assertEquals("ALICE", alice.getRealName());
		assertTrue(alice.isEnabled());
		assertEquals(MD5_OF_123456, alice.getPassword());
	}

	@Test
	public void resetPasswordStoresTheDefaultPasswordAsMd5() throws Exception {
		addUsers("alice");
		user("alice").setPassword("changed");
		// A password parameter is passed, but the stored value must still equal the default
		// constant.
		call("userManager_resetPassword", "id", user("alice").getId().toString(), "password", "secret");
		assertEquals(MD5_OF_123456, user("alice").getPassword());
	}

	@Test
	public void listQueriedUsersByPartNameNarrowsTheList() throws Exception {
		addUsers("alice", "bob", "malice");
		call("userManager_listQueriedUsersByPartName", "partname", "lic");
		assertEquals(Arrays.asList("alice", "malice"), names("userlist"));
		// The part name is also handed back as a request attribute.
		assertEquals("lic", request.getAttribute("partname"));
	}

	@Test
	public void saveUserInfoChangesTheRealName() throws Exception {
		addUsers("alice");
		String answer = call("userManager_saveUserInfo", "id", user("alice").getId().toString(), "realname", "Alicia");
		assertEquals("{\"result\":true, \"message\":\"update ok\"}", answer);
		assertEquals("Alicia", user("alice").getRealName());

		// Without an id the job answers result false with the message id is null instead of
		// failing.
		assertEquals("{\"result\":false, \"message\": \"id is null\"}", call("userManager_saveUserInfo", "realname", "x"));
	}

	@Test
	public void setEnabledDisablesAUser() throws Exception {
		addUsers("alice");
		call("userManager_setEnabled", "id", user("alice").getId().toString(), "enabled", "false");
		assertFalse(user("alice").isEnabled());
	}

	@Test
	public void saveUserGroupForUserMapsTheGroups() throws Exception {
		addUsers("alice");
		call("userGroupManager_saveUsergroup", "name", "admins", "description", "a");
		call("userGroupManager_saveUsergroup", "name", "staff", "description", "s");
		String admins = id("userGroupManager_listAllUsergroups", "usergrouplist", "admins");
		String alice = user("alice").getId().toString();

		call("userManager_saveUserGroupForUser", "id", alice, "userGroupIds", admins);
		call("userManager_listUsergroupsMappedAndToSlt", "id", alice);
		assertEquals("/views/security/groupsMapped.jsp", response.getForwardedUrl());
		assertEquals(Arrays.asList("admins"), names("mappedgroups"));
		assertEquals(Arrays.asList("staff"), names("notmappedgroups"));
	}

	@Test
	public void saveRoleForUserMapsTheRolesAndOffersTheSystemRoles() throws Exception {
		addUsers("alice");
		call("roleManager_saveRole", "name", "clerk", "description", "c");
		call("roleManager_saveRole", "name", "manager", "description", "m");
		String clerk = id("roleManager_listAllRoles", "rolelist", "clerk");
		String alice = user("alice").getId().toString();
		// Roles saved from here on belong to the system, yet they must still be offered to the
		// company's user.
		signInAsAdministratorOf("system");
		call("roleManager_saveRole", "name", company() + " system role", "description", "s");

		call("userManager_saveRoleForUser", "id", alice, "roleIds", clerk);
		call("userManager_listRolesMappedAndToSlt", "id", alice);
		assertEquals("/views/security/rolesMapped.jsp", response.getForwardedUrl());
		assertEquals(Arrays.asList("clerk"), names("mappedroles"));
		List<String> notMapped = names("notmappedroles");
		// Only containment is checked, since the roles not mapped can include more than these two.
		assertTrue(notMapped.contains("manager") && notMapped.contains(company() + " system role"));
		assertFalse(notMapped.contains("clerk"));
	}

	@Test
	public void removeUserDropsTheUser() throws Exception {
		addUsers("alice", "bob");
		call("userManager_removeUser", "id", user("alice").getId().toString());
		call("userManager_listAllUsers");
		assertEquals(Arrays.asList("bob"), names("userlist"));
	}
}
