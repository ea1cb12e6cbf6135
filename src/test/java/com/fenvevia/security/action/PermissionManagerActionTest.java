/*
 * Checks the permission jobs through the dispatcher: saving permissions of several kinds, listing
 * them by kind or by part of the name, and removing them. It also covers offering resources,
 * actions and model queries to pick from, and mapping permissions to roles. Permission kinds are
 * passed as full class names built from KIND, and tests find their records by name through id().
 * The last test signs in as a system administrator to show that a permission saved there is
 * offered to the roles of the company.
 */
package com.fenvevia.security.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fenvevia.acegiext.domain.Permission;
import com.fenvevia.acegiext.domain.acl.AclModelQuery;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class PermissionManagerActionTest extends JobTestCase {
	/**
	 * Package prefix of the permission classes; appending a simple class name gives the type
	 * parameter.
	 */
	private static final String KIND = "com.fenvevia.acegiext.domain.";

	private void addPermission(String kind, String name) throws Exception {
		call("permissionManager_savePermission", "type", KIND + kind, "name", name, "description", name + " permission");
	}

	private String permission(String name) throws Exception {
		return id("permissionManager_listPermissionsByType", "permissionlist", name);
	}

	@Test
	public void savePermissionAddsAndUpdates() throws Exception {
		addPermission("UrlPermission", "/home.action");
		addPermission("MethodPermission", "UserService.add");
		// Saving with only an id and a description updates the stored permission, and its name and
		// kind are kept.
		call("permissionManager_savePermission", "id", permission("/home.action"), "description", "Home");

		call("permissionManager_listPermissionsByType", "type", KIND + "UrlPermission");
		assertEquals("/views/security/listAllPermissions.jsp", response.getForwardedUrl());
		Permission home = (Permission) ((List) request.getAttribute("permissionlist")).get(0);
		assertEquals(Arrays.asList("/home.action"), names("permissionlist"));
		assertEquals("Home", home.getDescription());
		// A URL permission is expected to carry the action view although none was passed.
		assertEquals("view", home.getActions());
	}

	@Test
	public void listPermissionsByTypeWithoutTypeListsEveryKind() throws Exception {
		addPermission("ModelPermission", "MULTI_1");
		addPermission("WebResourcePermission", "/logo.png");
		addPermission("UrlPermission", "/home.action");
		addPermission("MethodPermission", "UserService.add");
		call("permissionManager_listPermissionsByType");
		// Without a type the list holds all kinds, ordered by kind rather than by the order they
		// were added: URL, method, web resource, then model.
		assertEquals(Arrays.asList("/home.action", "UserService.add", "/logo.png", "MULTI_1"), names("permissionlist"));
	}

	@Test
	public void listAllPermissionsByPartNameNarrowsTheList() throws Exception {
		addPermission("UrlPermission", "/home.action");
		addPermission("UrlPermission", "/admin.action");
		addPermission("MethodPermission", "AdminService.add");
		// Filtering applies both the kind and the part of the name, so AdminService.add, a method
		// permission, is left out.
		call("permissionManager_listAllPermissionsByPartName", "type", KIND + "UrlPermission", "partName", "admin");
		assertEquals(Arrays.asList("/admin.action"), names("permissionlist"));
	}

	@Test
	public void removeAndDeletePermissionDropThePermission() throws Exception {
		addPermission("UrlPermission", "/home.action");
		addPermission("UrlPermission", "/admin.action");
		addPermission("UrlPermission", "/help.action");
		call("permissionManager_removePermission", "id", permission("/home.action"));
		assertEquals("/views/security/listAllPermissions.jsp", response.getForwardedUrl());
		// removePermission and deletePermission are both expected to drop their permission, so
		// only /admin.action remains.
		call("permissionManager_deletePermission", "id", permission("/help.action"));
		call("permissionManager_listPermissionsByType");
		assertEquals(Arrays.asList("/admin.action"), names("permissionlist"));
	}

	@Test
	public void listAllResourcesByTypeFallsBackToUrl() throws Exception {
		call("resource_saveResource", "name", "/home.action", "type", "URL", "description", "Home");
		call("resource_saveResource", "name", "UserService.add", "type", "METHOD", "description", "Adding");
		// The type matches regardless of case, and an unknown type falls back to URL resources.
		// The slash in the name comes back escaped as \/ in the JSON.
		assertEquals("{\"total\":0, \"root\":[{\"value\":\"UserService.add\",\"text\":\"Adding\"}]}",
				call("permissionManager_listAllResourcesByType", "type", "method"));
		assertEquals("{\"total\":0, \"root\":[{\"value\":\"\\/home.action\",\"text\":\"Home\"}]}",
				call("permissionManager_listAllResourcesByType", "type", "nonsense"));
	}

	@Test
	public void listAllActionsByPermissionTypeAnswersTheKindsActions() throws Exception {
		assertEquals("{total:0, root:[{\"value\":\"view\",\"text\":\"view\"}]}",
				call("permissionManager_listAllActionsByPermissionType", "type", KIND + "UrlPermission"));
		// An unknown kind answers an empty root rather than failing; in this answer total and root
		// are unquoted, and the strings are compared exactly.
		assertEquals("{total:0, root:[]}", call("permissionManager_listAllActionsByPermissionType", "type", "no.such.Kind"));
	}

	@Test
	public void selectResourcesForwardsTheMatchingResources() throws Exception {
		call("resource_saveResource", "name", "/home.action", "type", "URL", "description", "Home");
		call("resource_saveResource", "name", "/admin.action", "type", "URL", "description", "Admin");
		// This job takes the parameter spelled partname, while the permission search above takes
		// partName.
		call("permissionManager_selectResources", "type", "URL", "partname", "home");
		assertEquals("resource_select.jsp", response.getForwardedUrl());
		assertEquals(Arrays.asList("/home.action"), names("resources"));
	}

	@Test
	public void selectModelQueriesForwardsTheTablesQueries() throws Exception {
		call("modelQueryManager_saveModelQuery", "tableName", "department", "conjunction", "and",
				"fieldType", "CHAR", "fieldName", "code", "operation", "=", "value", company());
		call("permissionManager_selectModelQueries", "tableName", "department");
		assertEquals("modelqueries_select.jsp", response.getForwardedUrl());
		List<String> queries = new ArrayList<String>();
		for (Object query : (List) request.getAttribute("modelqueries")) {
			queries.add(((AclModelQuery) query).getQueryString());
		}
		assertTrue(queries.contains("${code} = #{'" + company() + "'}"));
		// Two tables are declared, employee and department, as listTableMetaDatas shows.
		assertEquals(2, ((List) request.getAttribute("tableMetaDatas")).size());
	}

	@Test
	public void aSystemPermissionIsOfferedEveryCompanysRoles() throws Exception {
		call("roleManager_saveRole", "name", "clerk", "description", "c");
		call("roleManager_saveRole", "name", "manager", "description", "m");
		String clerk = id("roleManager_listAllRoles", "rolelist", "clerk");
		// The roles were saved as the company; from here on the permission is saved as
		// administrator of the system named system.
		signInAsAdministratorOf("system");
		addPermission("UrlPermission", company());
		String systemPermission = permission(company());

		// roleIds carries a comma-separated list, here only the clerk's id. The mapping must then
		// read the same from both the permission's side and the role's side.
		call("permissionManager_saveRoleForPermission", "id", systemPermission, "roleIds", clerk);
		call("permissionManager_listRolesMappedAndToSlt", "id", systemPermission);
		assertEquals("/views/security/rolesMapped.jsp", response.getForwardedUrl());
		assertEquals(Arrays.asList("clerk"), names("mappedroles"));
		// Only containment is checked for the roles not mapped, since a system permission is
		// offered more than this company's two roles.
		assertTrue(names("notmappedroles").contains("manager"));

		call("roleManager_listPermissionsMappedAndToSlt", "id", clerk);
		assertEquals(Arrays.asList(company()), names("mappedpermissions"));
	}
}
