/*
 * Exercises the organization jobs: adding organizations into a tree, listing one level of it as
 * JSON, assigning users, and removing an organization in two steps. Helpers read the JSON answer
 * of listOrganizationTree, whose ResultSet.Result rows carry a label and a param object holding
 * the organization's id and its parent's name. Each added organization is also expected to show up
 * as a role named by its full name, so the role list is checked alongside the tree.
 */
package com.fenvevia.security.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.junit.Test;

public class OrganizationManagerActionTest extends JobTestCase {

	private String addOrganization(String name, String parentId) throws Exception {
		// A null parent adds a top-level organization; otherwise parentId places it under that
		// organization.
		if (parentId == null) {
			return call("organizationManager_addOrganization", "name", name, "fullName", name + " Office", "location", "Paris", "description", name);
		}
		return call("organizationManager_addOrganization", "name", name, "fullName", name + " Office", "parentId", parentId, "location", "Lyon", "description", name);
	}

	// the organizations of the tree's level as "label, parent"
	private String tree(String baseNodeId) throws Exception {
		// Flattens one level into a string such as "Sales(0), HQ; Support(0), HQ; ". The count in
		// parentheses rises to 1 once one user belongs to the organization, and a top-level row
		// has an empty parent name.
		JSONArray rows = JSONObject.fromObject(call("organizationManager_listOrganizationTree", "baseNodeId", baseNodeId))
				.getJSONObject("ResultSet").getJSONArray("Result");
		String tree = "";
		for (int i = 0; i < rows.size(); i++) {
			JSONObject row = rows.getJSONObject(i);
			tree += row.getString("label") + ", " + row.getJSONObject("param").getString("parentOrganizationName") + "; ";
		}
		return tree;
	}

	/**
	 * Reads the response body again after the call. A baseNodeId of "base" lists the top level, an
	 * organization id lists its children, and index picks a row in listed order.
	 */
	private String organizationId(String baseNodeId, int index) throws Exception {
		call("organizationManager_listOrganizationTree", "baseNodeId", baseNodeId);
		return JSONObject.fromObject(response.getContentAsString()).getJSONObject("ResultSet").getJSONArray("Result")
				.getJSONObject(index).getJSONObject("param").getString("organizationId");
	}

	private String addUsers() throws Exception {
		for (String name : new String[] { "alice", "bob" }) {
			call("userManager_addUser", "name", name, "realName", name, "enabled", "true");
		}
		return id("userManager_listAllUsers", "userlist", "alice") + "," + id("userManager_listAllUsers", "userlist", "bob");
	}

	@Test
	public void addOrganizationBuildsTheTreeAndRefusesADuplicatedFullName() throws Exception {
		assertEquals("{\"result\":true, \"message\":\"add ok\"}", addOrganization("HQ", null));
		String hq = organizationId("base", 0);
		addOrganization("Sales", hq);
		addOrganization("Support", hq);
		// A second Sales under HQ repeats the full name "Sales Office" and is refused with result
		// false.
		assertTrue(addOrganization("Sales", hq).startsWith("{\"result\":false"));

		assertEquals("HQ(0), ; ", tree("base"));
		assertEquals("Sales(0), HQ; Support(0), HQ; ", tree(hq));
		call("roleManager_listAllRoles");
		assertEquals(Arrays.asList("HQ Office", "Sales Office", "Support Office"), names("rolelist"));
	}

	@Test
	public void removeOrganizationRefusesWhileItHasUsersOrChildren() throws Exception {
		addOrganization("HQ", null);
		String hq = organizationId("base", 0);
		addOrganization("Sales", hq);
		String sales = organizationId(hq, 0);
		String users = addUsers();

		call("organizationManager_saveUserForOrg", "organizationId", sales, "added", users);
		// Step one only asks whether removal is allowed: HQ has a child and Sales has members, so
		// both answer no until the users are removed again.
		assertEquals("{\"message\": \"no\"}", call("organizationManager_removeOrganization", "step", "one", "orgId", hq));
		assertEquals("{\"message\": \"no\"}", call("organizationManager_removeOrganization", "step", "one", "orgId", sales));
		call("organizationManager_saveUserForOrg", "organizationId", sales, "removed", users);
		assertEquals("{\"message\": \"yes\"}", call("organizationManager_removeOrganization", "step", "one", "orgId", sales));

		// Step "tow" performs the removal, and isDeleteRole true also drops the organization's
		// role, leaving only HQ Office.
		assertEquals("{\"message\": \"successfully\"}",
				call("organizationManager_removeOrganization", "step", "tow", "orgId", sales, "isDeleteRole", "true"));
		assertEquals("", tree(hq));
		call("roleManager_listAllRoles");
		assertEquals(Arrays.asList("HQ Office"), names("rolelist"));
	}

	@Test
	public void saveUserForOrgChecksExactlyTheMembers() throws Exception {
		addOrganization("HQ", null);
		String hq = organizationId("base", 0);
		String users = addUsers();

		call("organizationManager_saveUserForOrg", "organizationId", hq, "added", users);
		call("organizationManager_saveUserForOrg", "organizationId", hq, "removed", users.split(",")[0]);
		call("organizationManager_listUserForOrg", "orgId", hq);
		assertEquals("allorgusers.jsp", response.getForwardedUrl());
		// Only bob stays a member after alice is removed, so the two users come back unchecked,
		// then checked, in list order.
		assertEquals(Arrays.asList(false, true), checkedUsers());
		assertEquals("HQ(1), ; ", tree("base"));
	}
}
