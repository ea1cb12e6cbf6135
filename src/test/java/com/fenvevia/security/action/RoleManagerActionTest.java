/*
 * Checks the role jobs through the dispatcher: saving and renaming roles, filtering by part of the
 * name, deleting, and mapping permissions and users to a role, read back from both sides. Roles
 * are found by name through role(), which lists all roles and returns the matching id. Some tests
 * switch the signed-in identity part way through. The system-administrator property lets a system
 * role be deleted, and a different company id must make the mapping jobs fail with a
 * ServletException and leave the role unchanged.
 */
package com.fenvevia.security.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.Arrays;

import javax.servlet.ServletException;

import org.junit.Test;

public class RoleManagerActionTest extends JobTestCase {
	private static final String URL_PERMISSION = "com.fenvevia.acegiext.domain.UrlPermission";

	private String addRole(String name) throws Exception {
		// Returns the JSON answer so tests can check the add, refusal and update messages.
		return call("roleManager_saveRole", "name", name, "description", name + " role");
	}

	private String role(String name) throws Exception {
		return id("roleManager_listAllRoles", "rolelist", name);
	}

	@Test
	public void saveRoleAddsUpdatesAndRefusesADuplicatedName() throws Exception {
		// The add answer has a space before the message value and the update answer has none; both
		// are compared as exact strings.
		assertEquals("{\"result\":true, \"message\": \"add ok\"}", addRole("clerk"));
		addRole("manager");
		// Saving the same name again is refused with result false.
		assertTrue(addRole("clerk").startsWith("{\"result\":false"));
		assertEquals("{\"result\":true, \"message\":\"update ok\"}",
				call("roleManager_saveRole", "id", role("clerk"), "name", "clerks", "description", "c"));

		call("roleManager_listAllRoles");
		assertEquals("/views/security/listAllRoles.jsp", response.getForwardedUrl());
		assertEquals(Arrays.asList("clerks", "manager"), names("rolelist"));
	}

	@Test
	public void listQueriedRolesByPartNameNarrowsTheList() throws Exception {
		addRole("clerk");
		addRole("manager");
		call("roleManager_listQueriedRolesByPartName", "partname", "man");
		assertEquals(Arrays.asList("manager"), names("rolelist"));
	}

	@Test
	public void deleteRoleLeavesASystemRoleToTheAdministrator() throws Exception {
		addRole("clerk");
		assertEquals("{\"result\":true, \"message\": \"ok\"}", call("roleManager_deleteRole", "id", role("clerk")));
		call("roleManager_listAllRoles");
		assertEquals(new ArrayList<String>(), names("rolelist"));

		signInAsAdministratorOf("system");
		addRole(company());
		String systemRole = role(company());
		// Clearing the property alone drops the administrator rights while the session keeps its
		// systemId, so the delete must be refused.
		System.clearProperty("security.systemRoleAdmin");
		assertTrue(call("roleManager_deleteRole", "id", systemRole).startsWith("{\"result\":false"));
		signInAsAdministratorOf("system");
		assertEquals("{\"result\":true, \"message\": \"ok\"}", call("roleManager_deleteRole", "id", systemRole));
		call("roleManager_listAllRoles");
		assertFalse(names("rolelist").contains(company()));
	}

	@Test
	public void savePermissionForRoleReadsTheSameFromThePermission() throws Exception {
		addRole("clerk");
		// Added out of order, with descriptions b, a and c, so that the mapped list can be checked
		// for an order that differs from the one given.
		for (String name : new String[] { "/b.action", "/a.action", "/c.action" }) {
			call("permissionManager_savePermission", "type", URL_PERMISSION, "name", name, "description", name.substring(1, 2));
		}
		String a = id("permissionManager_listPermissionsByType", "permissionlist", "/a.action");
		String b = id("permissionManager_listPermissionsByType", "permissionlist", "/b.action");
		String clerk = role("clerk");

		// permissionIds is comma-separated; giving b before a checks that the listed order,
		// /a.action then /b.action, does not follow the given one.
		call("roleManager_savePermissionForRole", "id", clerk, "permissionIds", b + "," + a);
		call("roleManager_listPermissionsMappedAndToSlt", "id", clerk);
		assertEquals("/views/security/permissionsMapped.jsp", response.getForwardedUrl());
		assertEquals(Arrays.asList("/a.action", "/b.action"), names("mappedpermissions"));
		assertEquals(Arrays.asList("/c.action"), names("notmappedpermissions"));

		call("permissionManager_listRolesMappedAndToSlt", "id", b);
		assertEquals(Arrays.asList("clerk"), names("mappedroles"));
	}

	@Test
	public void saveUserForRoleChecksExactlyTheHolders() throws Exception {
		addRole("clerk");
		for (String name : new String[] { "alice", "bob", "carol" }) {
			call("userManager_addUser", "name", name, "realName", name, "enabled", "true");
		}
		String alice = id("userManager_listAllUsers", "userlist", "alice");
		String bob = id("userManager_listAllUsers", "userlist", "bob");
		String carol = id("userManager_listAllUsers", "userlist", "carol");
		String clerk = role("clerk");

		// All three users are added, then alice is removed in a second call, so exactly bob and
		// carol remain holders.
		call("roleManager_saveUserForRole", "roleId", clerk, "added", alice + "," + bob + "," + carol);
		call("roleManager_saveUserForRole", "roleId", clerk, "removed", alice);
		call("roleManager_listUserForRole", "roleId", clerk);
		assertEquals("/views/security/listUserForRole.jsp", response.getForwardedUrl());
		assertEquals(Arrays.asList(false, true, true), checkedUsers());

		call("userManager_listRolesMappedAndToSlt", "id", bob);
		assertEquals(Arrays.asList("clerk"), names("mappedroles"));
	}

	@Test
	public void aCompanyUserChangesOnlyTheRolesOfTheCompany() throws Exception {
		addRole("clerk");
		call("permissionManager_savePermission", "type", URL_PERMISSION, "name", "/a.action", "description", "a");
		String a = id("permissionManager_listPermissionsByType", "permissionlist", "/a.action");
		call("userManager_addUser", "name", "alice", "realName", "alice", "enabled", "true");
		String alice = id("userManager_listAllUsers", "userlist", "alice");
		String clerk = role("clerk");

		// Signs in as another company by changing only the company property, while the role still
		// belongs to the first company.
		System.setProperty("security.companyId", company() + ".other");
		String[][] jobs = { { "roleManager_savePermissionForRole", "id", clerk, "permissionIds", a },
				{ "roleManager_saveUserForRole", "roleId", clerk, "added", alice } };
		for (String[] job : jobs) {
			try {
				// Reaching fail means the job accepted a change to the other company's role.
				call(job[0], job[1], job[2], job[3], job[4]);
				fail(job[0] + " changed the role of another company");
			} catch (ServletException expected) {
			}
		}

		// Back in the test's own company, both mappings must be empty: no permission mapped and
		// alice unchecked.
		signIn();
		call("roleManager_listPermissionsMappedAndToSlt", "id", clerk);
		assertEquals(new ArrayList<String>(), names("mappedpermissions"));
		call("roleManager_listUserForRole", "roleId", clerk);
		assertEquals(Arrays.asList(false), checkedUsers());
	}
}
