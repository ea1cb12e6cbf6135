/*
 * Handles role administration requests under Struts 2: paged listing and name search of roles
 * within a company, creating and renaming roles, deleting them, and editing which permissions and
 * users a role holds. Struts injects the request and response through the two Aware setters and
 * the services through bean setters, and every action method reads its inputs from request
 * parameters, so these must be set before any action runs. Most methods pick the target company
 * the same way: the caller's own company, replaced by the session's "systemId" when the caller has
 * the system role admin authority. List actions store their results as request attributes and
 * return a view name; save and delete actions either write a one-line JSON object to the response
 * or write nothing and let exceptions propagate.
 */
package com.fenvevia.security.action;

import com.fenvevia.acegiext.domain.Permission;
import com.fenvevia.acegiext.domain.Role;
import com.fenvevia.acegiext.domain.User;
import com.fenvevia.acegiext.service.PermissionService;
import com.fenvevia.acegiext.service.RoleService;
import com.fenvevia.acegiext.service.UserGroupService;
import com.fenvevia.acegiext.service.UserService;
import com.fenvevia.acegiext.util.AuthenticationUtil;
import com.fenvevia.acegiext.util.CompanyUtil;
import com.fenvevia.acegiext.util.UniqueList;
import com.fenvevia.security.util.Page;
import com.fenvevia.security.util.RequestUtil;
import com.fenvevia.security.vo.MapUserVo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts2.interceptor.ServletRequestAware;
import org.apache.struts2.interceptor.ServletResponseAware;

public class RoleManagerAction implements ServletResponseAware,
		ServletRequestAware {
	private RoleService roleService;
	private UserService userService;
	private UserGroupService userGroupService;
	private PermissionService permissionService;
	/**
	 * Set by Struts through setServletResponse; saveRole and deleteRole write their JSON replies
	 * here.
	 */
	private HttpServletResponse response;
	/**
	 * Set by Struts through setServletRequest; all parameters, the session and the view attributes
	 * come from it.
	 */
	private HttpServletRequest request;

	// 列出所有角色
	public String listAllRoles() {
		HttpSession session = request.getSession();

		// The default scope is the caller's own company; a system role admin works instead on the
		// company stored in the session attribute "systemId", which is null if nothing was stored
		// there.
		String systemId = CompanyUtil.getCompanyId();
		if (AuthenticationUtil.hasSystemRoleAdmin()) {
			// 将其设定为超管选定的系统id
			systemId = (String) session.getAttribute("systemId");
		}
		// The page carries both the total count and the start and end bounds used for the fetch,
		// and is exposed to the view as "page".
		Page page = RequestUtil.createPage(request);

		int totalCount = roleService.countRolesByCompanyId(systemId);
		page.setTotalCount(totalCount);
		List lst = roleService.getRolesByCompanyId(systemId,
				page.getStart(), page.getEnd());

		// 为了保证list中不重复
		List roles = new UniqueList();
		roles.addAll(lst);

		request.setAttribute("page", page);
		request.setAttribute("rolelist", roles);

		// Result name for the role list view; listQueriedRolesByPartName returns the same name.
		return "listAllRoles";
	}

	// 保存角色 如果id有值 表示修改 id无值则是 添加新角色
	public void saveRole() throws IOException {
		HttpSession session = request.getSession();

		String idStr = request.getParameter("id");
		String nameStr = request.getParameter("name");
		String descriptionStr = request.getParameter("description");

		Integer idInt = null;
		// A non-numeric id throws NumberFormatException here, outside both try blocks, so no JSON
		// reply is written for it.
		if (idStr != null) {
			idInt = Integer.valueOf(idStr);
		}

		if (idStr == null) {
			// return json suc or not
			try {
				// idInt is always null on this branch, so the new role is built without an id.
				Role role = new Role(idInt, nameStr, descriptionStr);

				String systemId = AuthenticationUtil.getCompanyId();
				if (AuthenticationUtil.hasSystemRoleAdmin()) {
					// 将其设定为超管选定的系统id
					systemId = (String) session.getAttribute("systemId");
				}
				role.setCompanyId(systemId);

				roleService.add(role);
			} catch (RuntimeException e) {
				e.printStackTrace();

				// A failed add replies with result false and the exception's message, then returns
				// so the success line is not also written.
				response.getWriter().println(
						"{\"result\":false, \"message\": \"" + e.getMessage()
								+ "\"}");
				return;
			}

			response.getWriter().println(
					"{\"result\":true, \"message\": \"add ok\"}");
		} else {
			// update by primary key
			try {
				// An update loads the stored role and changes only its name and description,
				// keeping everything else as loaded; any exception, including a
				// NullPointerException from an unknown id, ends in a false reply.
				Role role = roleService.getRoleById(idStr);
				role.setName(nameStr);
				role.setDescription(descriptionStr);

				roleService.update(role);
			} catch (Exception e) {
				response.getWriter().println(
						"{\"result\":false, \"message\": \"" + e.getMessage()
								+ "\"}");

				return;
			}

			response
					.getWriter()
					.println(
							"{\"result\":true, \"message\":\"update ok\"}");
		}
	}

	// 列出分配给角色的权限和未分配给角色的权限
	public String listPermissionsMappedAndToSlt() {
		try {
			String roleId = request.getParameter("id");
			// The company is resolved from the role itself rather than from the session, so the
			// candidate permissions belong to the role's owner.
			String systemId = CompanyUtil.getSelectedCompanyIdByRole(
					Integer.valueOf(roleId));
			List permissions = permissionService.getPermissionByRole(roleId,
					0, -1);
			List urlPermissions = permissionService.loadUrlPermission(
					systemId, 0, -1);
			List methodPermissions = permissionService.loadMethodPermission(
					systemId, 0, -1);
			List webresPermissions = permissionService.loadWebResPermission(
					systemId, 0, -1);

			// The URL list becomes the candidate pool; removeAll drops entries equal to a mapped
			// permission, so it relies on Permission's equals. For example, if the role holds A
			// and the company has A, B and C, the pool ends as B, C.
			urlPermissions.addAll(methodPermissions);
			urlPermissions.addAll(webresPermissions);
			urlPermissions.removeAll(permissions);

			sort(permissions, urlPermissions);

			// 确定是否为系统角色 需要将此值写入request对象
			boolean isSystemRole = "system".equals(systemId);
			request.setAttribute("isSystemRole", isSystemRole);
			// end 确定是否为系统角色

			request.setAttribute("roleId", roleId);
			request.setAttribute("mappedpermissions", permissions);
			request.setAttribute("notmappedpermissions", urlPermissions);
			request.setAttribute("from", "role");

			return "listPermissionsMappedAndNotMapped";
		} catch (Throwable e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * Orders Permission objects by description, ignoring case, through one shared stateless
	 * instance; comparing anything that is not a Permission throws RuntimeException.
	 */
	private static final class PermissionComparator implements Comparator {
		public static final Comparator instance = new PermissionComparator();

		public int compare(Object arg0, Object arg1) {
			if (arg0 instanceof Permission && arg1 instanceof Permission) {
				Permission perm1 = (Permission) arg0;
				Permission perm2 = (Permission) arg1;

				// "Admin" and "admin" compare equal, and Collections.sort is stable, so such ties
				// keep their loaded order; a null description on either side throws
				// NullPointerException.
				return perm1.getDescription().compareToIgnoreCase(
						perm2.getDescription());

			} else {
				throw new RuntimeException("not a permission.");
			}
		}
	}

	/**
	 * Sorts both lists in place with the shared comparator; every element must be a Permission or
	 * the sort throws.
	 */
	protected void sort(List permissions, List urlPermissions) {
		Collections.sort(permissions, PermissionComparator.instance);
		Collections.sort(urlPermissions, PermissionComparator.instance);
	}

	// only the system role admin changes the role of another company
	private void checkCompanyOf(Role role) {
		// Passes for a system role admin or when the role belongs to the caller's own company;
		// otherwise it throws, which aborts the calling save before any change is stored.
		if (!AuthenticationUtil.hasSystemRoleAdmin()
				&& !CompanyUtil.getCompanyId().equals(role.getCompanyId())) {
			throw new RuntimeException(
					"only can system role admin change the role of another company.");
		}
	}

	// 为角色分配权限
	public void savePermissionForRole() {
		// Replaces the role's whole permission set with the comma-separated ids in
		// "permissionIds".
		String id = request.getParameter("id");
		String permissionIds = request.getParameter("permissionIds");

		Role role = roleService.getRoleById(id);
		// if a error happened, let the Exception manage it.
		if (id != null) {
			checkCompanyOf(role);
			// Clearing first makes the result exactly the submitted set, so a missing or empty
			// permissionIds leaves the role with no permissions. For example, "4,9" yields
			// addPermission("4") then addPermission("9"); ids are not trimmed, so "4, 9" passes "
			// 9".
			role.removeAllPermissions();

			if (permissionIds != null && !permissionIds.equals("")) {
				String[] ids = permissionIds.split(",");
				for (int i = 0; i < ids.length; i++) {
					role.addPermission(ids[i]);
				}
			}

			// Nothing is written to the response; errors from the lookup, the company check or the
			// update propagate to the caller.
			roleService.update(role);
		}
	}

	// 根据角色名的一部分来查询角色
	public String listQueriedRolesByPartName() {
		HttpSession session = request.getSession();

		String systemId = CompanyUtil.getCompanyId();
		if (AuthenticationUtil.hasSystemRoleAdmin()) {
			// 将其设定为超管选定的系统id
			systemId = (String) session.getAttribute("systemId");
		}

		// Filters by the "partname" fragment within the chosen company and echoes the fragment
		// back as a request attribute; the result reuses the listAllRoles view name.
		String partName = request.getParameter("partname");
		Page page = RequestUtil.createPage(request);

		int totalCount = roleService.countRolesByPartName(partName,
				systemId);
		page.setTotalCount(totalCount);
		List list = roleService.getRolesByPartName(partName, systemId,
				page.getStart(), page.getEnd());

		request.setAttribute("partname", partName);
		request.setAttribute("page", page);
		request.setAttribute("rolelist", list);

		return "listAllRoles";
	}

	// 删除角色
	// 需要做以下检查：
	// 1。是否有权限删除角色
	// 1.1 如果 hasSystemRoleAdmin() , 可以删除所有角色。
	// 1.2 否则只可以删除非系统角色
	public void deleteRole() throws IOException {
		// A missing id, or an id with no stored role, still gets a result true reply, because only
		// a found role can fail.
		String idStr = request.getParameter("id");
		if (idStr != null) {
			// Integer.valueOf runs outside the try, so a non-numeric id throws instead of
			// replying.
			Integer id = Integer.valueOf(idStr);
			Role role = roleService.getRoleById(id);
			if (role != null) {
				try {
					// Non-admins may not remove a role owned by the company id "system"; the
					// thrown message is sent back in the JSON reply.
					if (!AuthenticationUtil.hasSystemRoleAdmin()
							&& "system".equals(role.getCompanyId())) {
						throw new RuntimeException(
								"only can system role admin remove system role.");
					}
					roleService.remove(role);
				} catch (Exception e) {
					response.getWriter()
							.print(
									"{\"result\":false, \"message\": \""
											+ e.getMessage() + "\"}");

					return;
				}
			}
		}

		response.getWriter().print(
				"{\"result\":true, \"message\": \"ok\"}");
	}

	// 列出中分配了某角色的用户和未分配了某角色的用户
	public String listUserForRole() {
		HttpSession session = request.getSession();

		String idStr = request.getParameter("roleId");
		String systemId = CompanyUtil.getCompanyId();
		if (AuthenticationUtil.hasSystemRoleAdmin()) {
			// 将其设定为超管选定的系统id
			systemId = (String) session.getAttribute("systemId");
		}

		String partName = request.getParameter("partname");
		Page page = RequestUtil.createPage(request);

		// Users are paged by name fragment within the chosen company, independent of the role.
		int totalCount = userService.countUsersByPartName(partName,
				systemId);
		page.setTotalCount(totalCount);
		List<User> allUsers = userService.getUsersByPartName(partName,
				systemId, page.getStart(),
				page.getEnd());
		// Stays empty when no usable roleId is given or the role is not found; every user is then
		// shown unchecked.
		List<Boolean> hasRoleUser = new ArrayList<Boolean>();
		if (idStr != null && !"".equals(idStr)) {
			Integer id = Integer.valueOf(idStr);
			Role role = roleService.getRoleById(id);
			if (role != null) {
				// Collects the ids of this page's users in list order, so the service's answer can
				// be matched by position.
				Integer[] userIds = new Integer[allUsers.size()];
				for (int i = 0; i < allUsers.size(); i++) {
					User user = allUsers.get(i);
					userIds[i] = user.getId();
				}
				// The loop below reads hasRoleUser.get(i) for each user, so the service must
				// return one flag per id, in the same order.
				hasRoleUser = roleService.hasUsersRole(userIds, role
						.getId());
				request.setAttribute("roleinfo", role);
			}
		}

		// 构建可以使用在JSP中的类
		List<MapUserVo> result = new ArrayList<MapUserVo>();
		// checked is assigned only when flags exist; otherwise it stays false for every row.
		boolean checked = false;
		for (int i = 0; i < allUsers.size(); i++) {
			if (hasRoleUser.size() != 0) {
				checked = hasRoleUser.get(i).booleanValue();
			}
			// Pairs each user with its flag; for example, users [u1, u2] with flags [true, false]
			// become (u1, true) and (u2, false).
			MapUserVo userWrapper = new MapUserVo(allUsers.get(i),
					checked);
			result.add(userWrapper);
		}

		request.setAttribute("roleId", idStr);
		request.setAttribute("partname", partName);
		request.setAttribute("page", page);
		request.setAttribute("allUsers", result);

		return "listUserForRole";
	}

	// 给某个角色关联用户
	public void saveUserForRole() {
		// Applies incremental changes: comma-separated ids in "added" are added to the role and
		// those in "removed" are removed; users in neither list are untouched.
		String roleId = request.getParameter("roleId");
		String added = request.getParameter("added");
		String removed = request.getParameter("removed");
		// if a error happened, let the Exception manage it.
		if (roleId != null && !"".equals(roleId)) {
			Role role = roleService.getRoleById(roleId);
			// The company check runs before any change, so a refused role is never updated.
			checkCompanyOf(role);

			if (added != null && !"".equals(added)) {
				String[] addedArray = added.split(",");
				for (int i = 0; i < addedArray.length; i++) {
					role.addUser(addedArray[i]);
				}
			}

			// Removals are applied after all additions.
			if (removed != null && !"".equals(removed)) {
				String removedArray[] = removed.split(",");
				for (int i = 0; i < removedArray.length; i++) {
					role.removeUser(removedArray[i]);
				}
			}

			roleService.update(role);
		}
	}

	// --- bean setters
	public void setServletResponse(HttpServletResponse response) {
		// Called by Struts before the action method, handing it the current response.
		this.response = response;
	}

	public void setServletRequest(HttpServletRequest request) {
		this.request = request;
	}

	public void setRoleService(RoleService roleService) {
		this.roleService = roleService;
	}

	public void setUserService(UserService userService) {
		this.userService = userService;
	}

	public void setUserGroupService(UserGroupService userGroupService) {
		this.userGroupService = userGroupService;
	}

	public void setPermissionService(PermissionService permissionService) {
		this.permissionService = permissionService;
	}
}
