/*
 * Handles the permission-management requests of a Struts 2 web admin: it lists, saves and removes
 * permissions, lists resources and model queries for picking, and maps roles onto a permission.
 * Struts injects the current request and response through the two aware interfaces, and the
 * services are injected through setters, so all of these must be set before any action method
 * runs. Most methods first pick a system id: the company id, replaced by the session's "systemId"
 * attribute when the user holds the system admin role. Results are returned in one of three ways:
 * JSON written straight to the response, a forward to a selection JSP, or request attributes plus
 * a returned result name.
 */
package com.fenvevia.security.action;

import com.fenvevia.acegiext.domain.MethodPermission;
import com.fenvevia.acegiext.domain.ModelPermission;
import com.fenvevia.acegiext.domain.MutablePermission;
import com.fenvevia.acegiext.domain.Permission;
import com.fenvevia.acegiext.domain.PermissionSupport;
import com.fenvevia.acegiext.domain.Resource;
import com.fenvevia.acegiext.domain.ResourceType;
import com.fenvevia.acegiext.domain.UrlPermission;
import com.fenvevia.acegiext.domain.WebResourcePermission;
import com.fenvevia.acegiext.domain.metadata.TableMetaData;
import com.fenvevia.acegiext.permission.PermissionClassRegistry;
import com.fenvevia.acegiext.service.AclModelQueryService;
import com.fenvevia.acegiext.service.PermissionService;
import com.fenvevia.acegiext.service.ResourceService;
import com.fenvevia.acegiext.service.RoleService;
import com.fenvevia.acegiext.service.TableMetaDataService;
import com.fenvevia.acegiext.util.AuthenticationUtil;
import com.fenvevia.acegiext.util.CompanyUtil;
import com.fenvevia.security.util.Page;
import com.fenvevia.security.util.RequestUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.struts2.interceptor.ServletRequestAware;
import org.apache.struts2.interceptor.ServletResponseAware;

public class PermissionManagerAction implements ServletResponseAware,
		ServletRequestAware {

	/**
	 * Service collaborators, each set through its setter below; no method checks them for null.
	 */
	private PermissionService permissionService;
	private ResourceService resourceService;
	private RoleService roleService;
	private AclModelQueryService modelQueryService;
	private TableMetaDataService tableMetaDataService;

	/**
	 * Per-request servlet objects that every action method reads parameters from and writes to.
	 */
	private HttpServletResponse response;
	private HttpServletRequest request;

	// 将资源列表转换为Json文本
	private StringBuffer toJson(List permissions) {
		// Builds {"total":0,"root":[...]} with one object per Resource, where value is the name
		// and text is the description, both JSON-escaped. For example, two resources give
		// {"value":"a","text":"A"},{"value":"b","text":"B"} inside root.
		StringBuffer jsonString = new StringBuffer();
		jsonString.append("{\"total\":0, \"root\":[");
		for (Iterator iterator = permissions.iterator(); iterator.hasNext();) {
			Resource res = (Resource) iterator.next();
			jsonString.append("{\"value\":\"" + StringEscapeUtils.escapeJson(res.getName())
					+ "\",\"text\":\"" + StringEscapeUtils.escapeJson(res.getDescription()) + "\"},");
		}
		// Each entry ends with a comma, so the last character is dropped only when something was
		// appended; on an empty list it would otherwise delete the opening bracket.
		if (permissions.size() > 0)
			jsonString.deleteCharAt(jsonString.length() - 1);

		jsonString.append("]}");
		return jsonString;
	}

	/**
	 * 获取系统中所有的资源
	 */
	public void listAllResourcesByType() {

		HttpSession session = request.getSession();
		String systemId = CompanyUtil.getCompanyId();
		if (AuthenticationUtil.hasSystemRoleAdmin())// 如果登录用户有超级管理员权限，就使用指派的系统id
			systemId = (String) session.getAttribute("systemId");

		String typeName = request.getParameter("type");
		// URL stays the type when buildFromName throws, for example on a missing or unknown type
		// parameter, because the exception is swallowed.
		ResourceType type = ResourceType.URL;
		try {
			type = ResourceType.buildFromName(typeName);
		} catch (Exception ex) {
		}
		List lst = resourceService.getResourceByType(type, systemId, 0, -1);
		StringBuffer jsonString = toJson(lst);
		try {
			// The encoding must be set before getWriter is first called, or the writer ignores it.
			response.setCharacterEncoding("utf-8");
			response.getWriter().println(jsonString);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 显示模型查询选择页面
	 */
	public void selectModelQueries() {

		HttpSession session = request.getSession();
		String systemId = CompanyUtil.getCompanyId();
		if (AuthenticationUtil.hasSystemRoleAdmin())// 如果登录用户有超级管理员权限，就使用指派的系统id
			systemId = (String) session.getAttribute("systemId");

		String tableName = request.getParameter("tableName");
		// Model queries are only counted and paged when a table is chosen; the table metadata list
		// below is set in every case so the page can always offer a table to pick.
		if (tableName != null && !tableName.equals("")) {
			Page page = RequestUtil.createPage(request);
			int totalCount = modelQueryService
					.countAclModelQueryByTableName(tableName);
			page.setTotalCount(totalCount);
			List lst = modelQueryService.findAclModelQueryByTableName(tableName,
					page.getStart(), page.getEnd());
			request.setAttribute("tableName", tableName);
			request.setAttribute("page", page);
			request.setAttribute("modelqueries", lst);
		}
		List<TableMetaData> metadatas = tableMetaDataService.getAllTableMetaDatas();
		request.setAttribute("tableMetaDatas", metadatas);
		RequestDispatcher dispatcher = request
				.getRequestDispatcher("modelqueries_select.jsp");
		try {
			// Forward failures are printed and rethrown unchecked, so the framework sees the error
			// instead of an empty response.
			dispatcher.forward(request, response);
		} catch (ServletException e) {
			e.printStackTrace();
			throw new RuntimeException("could not new row on " + e);
		} catch (IOException e) {
			e.printStackTrace();
			throw new RuntimeException("could not new row on " + e);
		}
	}

	/**
	 * 显示资源选择页面
	 */
	public void selectResources() {

		HttpSession session = request.getSession();
		String systemId = CompanyUtil.getCompanyId();
		if (AuthenticationUtil.hasSystemRoleAdmin())// 如果登录用户有超级管理员权限，就使用指派的系统id
			systemId = (String) session.getAttribute("systemId");

		String typeName = request.getParameter("type");
		String partName = request.getParameter("partname");
		ResourceType type = ResourceType.URL;
		try {
			type = ResourceType.buildFromName(typeName);
		} catch (Exception ex) {
		}
		Page page = RequestUtil.createPage(request);
		int totalCount = resourceService.countResourcesByTypeAndPartName(
				typeName, partName, systemId);

		page.setTotalCount(totalCount);
		List lst = resourceService.getResourcesByTypeAndPartName(typeName,
				partName, systemId, page.getStart(), page.getEnd());

		request.setAttribute("page", page);
		request.setAttribute("resources", lst);
		RequestDispatcher dispatcher = request
				.getRequestDispatcher("resource_select.jsp");
		try {
			dispatcher.forward(request, response);
		} catch (ServletException e) {
			e.printStackTrace();
			throw new RuntimeException("could not new row on " + e);
		} catch (IOException e) {
			e.printStackTrace();
			throw new RuntimeException("could not new row on " + e);
		}
	}

	// 在编辑方法权限时，用来显示属于其的方法列表
	/**
	 * 根据权限类型得到其对应的action的列表
	 */
	public void listAllActionsByPermissionType() {
		String typeName = request.getParameter("type");
		Class clazz = null;
		try {
			// The type parameter must be a fully qualified class name; the registry maps that
			// class to its actions, whose values are Resources.
			clazz = Class.forName(typeName);
		} catch (ClassNotFoundException e1) {
			e1.printStackTrace();
		}
		Map map = PermissionClassRegistry.fetchActions(clazz);
		StringBuffer jsonString = new StringBuffer();
		jsonString.append("{total:0, root:[");
		if (map != null) {
			for (Iterator iterator = map.values().iterator(); iterator
					.hasNext();) {
				Resource res = (Resource) iterator.next();
				jsonString.append("{\"value\":\"" + res.getName()
						+ "\",\"text\":\"" + res.getDescription() + "\"},");
			}
		}
		// 只去掉末尾多余的逗号
		if (jsonString.charAt(jsonString.length() - 1) == ',')
			jsonString.deleteCharAt(jsonString.length() - 1);
		jsonString.append("]}");
		try {
			response.getWriter().println(jsonString);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 按类型列出对应的权利
	 */
	public String listPermissionsByType() {
		HttpSession session = request.getSession();
		String systemId = CompanyUtil.getCompanyId();
		if (AuthenticationUtil.hasSystemRoleAdmin())// 如果登录用户有超级管理员权限，就使用指派的系统id
			systemId = (String) session.getAttribute("systemId");

		String typeName = request.getParameter("type");
		List lst = new ArrayList<Permission>();
		Page page = null;
		// With no type, all four permission kinds are loaded unpaged and merged, and page stays
		// null; with a type, only that type is counted and loaded for the requested page.
		if (typeName == null || typeName.equals("")) {
			List urlPermissions = permissionService.loadPermissionsByType(
					UrlPermission.class.getName(), systemId, 0, -1);
			lst.addAll(urlPermissions);
			List methodPermissions = permissionService.loadPermissionsByType(
					MethodPermission.class.getName(), systemId, 0, -1);
			lst.addAll(methodPermissions);
			List webresPermissions = permissionService.loadPermissionsByType(
					WebResourcePermission.class.getName(), systemId, 0, -1);
			lst.addAll(webresPermissions);			
			List modelPermissions = permissionService.loadPermissionsByType(
					ModelPermission.class.getName(), systemId, 0, -1);
			lst.addAll(modelPermissions);			
		} else {

			page = RequestUtil.createPage(request);
			int totalCount = permissionService.countPermissionsByType(typeName,
					systemId);

			page.setTotalCount(totalCount);

			lst = permissionService.loadPermissionsByType(typeName, systemId,
					page.getStart(), page.getEnd());

		}
		// In the unpaged branch this sets a null page attribute.
		request.setAttribute("page", page);
		request.setAttribute("permissionlist", lst);
		return "listAllPermissions";
	}

	/**
	 * 按类型和部分名列出对应的权限列表
	 */
	public String listAllPermissionsByPartName() {
		HttpSession session = request.getSession();
		String systemId = CompanyUtil.getCompanyId();
		if (AuthenticationUtil.hasSystemRoleAdmin())// 如果登录用户有超级管理员权限，就使用指派的系统id
			systemId = (String) session.getAttribute("systemId");

		String partName = request.getParameter("partName");
		String type = request.getParameter("type");
		Page page = RequestUtil.createPage(request);
		int totalCount = permissionService.countPermissionsByPartName(type,
				partName, systemId);

		page.setTotalCount(totalCount);
		List lst = permissionService.getPermissionsByPartName(type, partName,
				systemId, page.getStart(), page.getEnd());
		request.setAttribute("partName", partName);
		request.setAttribute("type", type);
		request.setAttribute("page", page);
		request.setAttribute("permissionlist", lst);
		return "listAllPermissions";
	}

	public String savePermission() {
		String id = request.getParameter("id");
		String type = request.getParameter("type");
		String name = request.getParameter("name");
		String actions = request.getParameter("actions");
		actions = "view";
		String description = request.getParameter("description");
		MutablePermission permission = null;
		Integer uid = null;
		// An existing permission only has its actions and description changed; a new one is built
		// from type, name, actions and description under the chosen system id.
		if (id != null) {
			uid = Integer.valueOf(id);
			permission = (MutablePermission) permissionService
					.getPermissionById(uid);
			permission.setActions(actions);
			permission.setDescription(description);
		} else {
			HttpSession session = request.getSession();
			String systemId = AuthenticationUtil.getCompanyId();
	        if (AuthenticationUtil.hasSystemRoleAdmin())// 如果登录用户有超级管理员权限，就使用指派的系统id
	            systemId = (String) session.getAttribute("systemId");
	        
			permission = PermissionSupport.createPermission(type, name, actions,
					description,systemId.toString());
		}
		// One save call covers both the update and the create case.
		permissionService.save(permission);
		return "listAllPermissions";
	}

	public String removePermission() {
		String id = request.getParameter("id");
		permissionService.removeById(id);
		return "listAllPermissions";
	}
	
	public void deletePermission() {
		String id = request.getParameter("id");
		// Unlike removePermission, this skips a missing or empty id and returns no result name, so
		// it only fits callers that expect no page.
		if(id!=null && !id.equals(""))
			permissionService.removeById(id);
	}

	public String listRolesMappedAndToSlt() {

		request.getSession();

		try {
			String permissionId = request.getParameter("id");
			// The company is taken from the permission itself rather than the session; the value
			// "system" is widened to "all" when candidate roles are fetched.
			String systemId = CompanyUtil.getSelectedCompanyIdByPermission(Integer.valueOf(permissionId));
			List roles = roleService.getRolesByPermission(permissionId, 0, -1);
			if ("system".equals(systemId))
			    systemId="all";
			
			List allRoles = roleService.getRolesByCompanyId(systemId,0, -1);
			// Removing the mapped roles from all company roles leaves the ones that can still be
			// assigned; this depends on role equality between the two lists.
			allRoles.removeAll(roles);
			request.setAttribute("permissionId", permissionId);
			request.setAttribute("mappedroles", roles);
			request.setAttribute("notmappedroles", allRoles);
			request.setAttribute("from", "permission");
			return "listRolesMappedAndNotMapped";
		} catch (Throwable e) {
			e.printStackTrace();
			return null;
		}
	}

	public void saveRoleForPermission() {
		String id = request.getParameter("id");
		String roleIds = request.getParameter("roleIds");
		
		Permission permission = permissionService.getPermissionById(id);
		if (id != null) {
			// Role mapping is replaced wholesale: every role is cleared, then each comma-separated
			// id is added, so "3,7" leaves two roles and an empty roleIds leaves none.
			permission.removeAllRoles();
			if (roleIds != null && !roleIds.equals("")) {
				String ids[] = roleIds.split(",");
				for (int i = 0; i < ids.length; i++) {
					permission.addRole(ids[i]);
				}

			}
			permissionService.update(permission);
		}

	}

	public void setServletResponse(HttpServletResponse response) {
		this.response = response;
	}

	public void setServletRequest(HttpServletRequest request) {
		this.request = request;
	}

	public void setPermissionService(PermissionService permissionService) {
		this.permissionService = permissionService;
	}

	public void setModelQueryService(AclModelQueryService modelQueryService) {
		this.modelQueryService = modelQueryService;
	}

	public void setTableMetaDataService(
			TableMetaDataService tableMetaDataService) {
		this.tableMetaDataService = tableMetaDataService;
	}

	public void setResourceService(ResourceService resourceService) {
		this.resourceService = resourceService;
	}

	public void setRoleService(RoleService roleService) {
		this.roleService = roleService;
	}

}
