/*
 * Checks the resource jobs: saving URL and method resources, listing them all or filtered by type
 * and part of the name, answering a type's resources as JSON, and deleting. addResources stores
 * two URL resources, one typed in lower case, and one method resource. The tests find these back
 * by name through id().
 */
package com.fenvevia.security.action;

import static org.junit.Assert.assertEquals;

import com.fenvevia.acegiext.domain.Resource;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class ResourceActionTest extends JobTestCase {

	private void addResources() throws Exception {
		call("resource_saveResource", "name", "/home.action", "type", "url", "description", "Home");
		call("resource_saveResource", "name", "/admin.action", "type", "URL", "description", "Admin \"all\"");
		call("resource_saveResource", "name", "UserService.add", "type", "method", "description", "Adding");
	}

	@Test
	public void saveResourceAddsAndUpdates() throws Exception {
		addResources();
		// An update passing only an id and a description keeps the name and the resource's
		// position in the list.
		call("resource_saveResource", "id", id("resource_listAllResources", "resourcelist", "/admin.action"), "description", "Administration");

		call("resource_listAllResources");
		assertEquals("/views/security/listAllResource.jsp", response.getForwardedUrl());
		assertEquals(Arrays.asList("/home.action", "/admin.action", "UserService.add"), names("resourcelist"));
		assertEquals("Administration", ((Resource) ((List) request.getAttribute("resourcelist")).get(1)).getDescription());
	}

	@Test
	public void listQueriedResourcesByPartNameAndTypeNarrowsTheList() throws Exception {
		addResources();
		// Type URL also matches the resource saved as url, and an empty partname lists every
		// resource of the type.
		call("resource_listQueriedResourcesByPartNameAndType", "type", "URL", "partname", ".action");
		assertEquals(Arrays.asList("/home.action", "/admin.action"), names("resourcelist"));
		call("resource_listQueriedResourcesByPartNameAndType", "type", "METHOD", "partname", "");
		assertEquals(Arrays.asList("UserService.add"), names("resourcelist"));
	}

	@Test
	public void listAllResourcesByTypeAnswersJson() throws Exception {
		addResources();
		String home = id("resource_listAllResources", "resourcelist", "/home.action");
		String admin = id("resource_listAllResources", "resourcelist", "/admin.action");
		// Values are ids, not names, and the quotes in Admin "all" come back escaped with
		// backslashes.
		assertEquals("{total:0, root:[{\"value\":\"" + home + "\",\"text\":\"Home\"},{\"value\":\"" + admin + "\",\"text\":\"Admin \\\"all\\\"\"}]}",
				call("resource_listAllResourcesByType", "type", "url"));
	}

	@Test
	public void deleteResourceDropsTheResource() throws Exception {
		addResources();
		call("resource_deleteResource", "id", id("resource_listAllResources", "resourcelist", "/home.action"));
		call("resource_listAllResources");
		assertEquals(Arrays.asList("/admin.action", "UserService.add"), names("resourcelist"));
	}
}
