/*
 * Handles user administration requests: paged listing and name search within a company, creating
 * users, editing real names, enabling or disabling users, resetting passwords, removing users, and
 * replacing a user's group and role assignments. Struts injects the request and response through
 * the Aware setters and the three services through bean setters before any action method runs.
 * Company scope comes from the caller's company, or from the session's "systemId" for a system
 * role admin. The two "MappedAndToSlt" methods split a company's roles or groups into those the
 * user holds and the rest, for a selection view.
 */
package com.fenvevia.security.action;

import com.fenvevia.acegiext.domain.User;
import com.fenvevia.acegiext.service.RoleService;
import com.fenvevia.acegiext.service.UserGroupService;
import com.fenvevia.acegiext.service.UserService;
import com.fenvevia.acegiext.util.AuthenticationUtil;
import com.fenvevia.acegiext.util.CompanyUtil;
import com.fenvevia.security.util.EncryptUtils;
import com.fenvevia.security.util.Page;
import com.fenvevia.security.util.RequestUtil;

import java.io.IOException;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.struts2.interceptor.ServletRequestAware;
import org.apache.struts2.interceptor.ServletResponseAware;

public class UserManagerAction implements ServletResponseAware,
		ServletRequestAware {
	private HttpServletResponse response;

	private HttpServletRequest request;

	private UserService userService;

	private UserGroupService userGroupService;

	private RoleService roleService;

	public String listAllUsers() {
		HttpSession session = request.getSession();
		String systemId = CompanyUtil.getCompanyId();
		if (AuthenticationUtil.hasSystemRoleAdmin()) {
			// 将其设定为超管选定的系统id
			systemId = (String) session.getAttribute("systemId");
		}

		Page page = RequestUtil.createPage(request);
		int total = userService.countUsersByCompanyId(systemId);
		page.setTotalCount(total);

		List lst = userService.getUsersByCompanyId(systemId, page
				.getStart(), page.getEnd());

		request.setAttribute("page", page);
		request.setAttribute("userlist", lst);

		return "listAllUsers";
	}

	public String listQueriedUsersByPartName() {
		HttpSession session = request.getSession();

		String systemId = CompanyUtil.getCompanyId();
		if (AuthenticationUtil.hasSystemRoleAdmin()) {
			// 将其设定为超管选定的系统id
			systemId = (String) session.getAttribute("systemId");
		}

		String partName = request.getParameter("partname");
		Page page = RequestUtil.createPage(request);
		int totalCount = userService.countUsersByPartName(partName,
				systemId);
		page.setTotalCount(totalCount);
		// Returns the same view name as listAllUsers, with the search fragment echoed back.
		List users = userService.getUsersByPartName(partName, systemId, page
				.getStart(), page.getEnd());

		request.setAttribute("partname", partName);
		request.setAttribute("page", page);
		request.setAttribute("userlist", users);

		return "listAllUsers";
	}

	public void resetPassword() {
		String id = request.getParameter("id");
		String password = request.getParameter("password");

		User user = userService.getUserById(id);
		userService.resetPassword(user, "123456");
	}

	public void setEnabled() {
		String id = request.getParameter("id");
		String enabled = request.getParameter("enabled");

		User user = userService.getUserById(id);
		// Boolean.parseBoolean gives true only for "true" in any letter case; a missing value or
		// any other value, such as "yes", disables the user.
		userService.setEnabled(user, Boolean.parseBoolean(enabled));
	}

	public void addUser() {
		HttpSession session = request.getSession();
		String systemId = AuthenticationUtil.getCompanyId();
		if (AuthenticationUtil.hasSystemRoleAdmin()) {
			// 将其设定为超管选定的系统id
			systemId = (String) session.getAttribute("systemId");
		}

		String id = request.getParameter("id");
		String name = request.getParameter("name");
		String enabled = request.getParameter("enabled");
		String realname = request.getParameter("realName");

		Integer uid = null;
		if (id != null) {
			uid = Integer.valueOf(id);
		}

		String password = "";
		// If hashing the initial password throws, the method returns without creating a user or
		// writing any reply.
		try {
			password = EncryptUtils.md5("123456");
		} catch (Exception e) {
			return;
		}

		User user = null;
		// A user is created only when no id is given; when an id is present, nothing is stored.
		if (id == null) {
			user = new User(name, realname, password, Boolean
					.parseBoolean(enabled));

			user.setCompanyId(systemId.toString());
			userService.add(user, null);
		}
	}

	public void saveUserInfo() throws IOException {
		HttpSession session = request.getSession();

		String idStr = request.getParameter("id");
		String realname = request.getParameter("realname");

		Integer idInt = null;
		if (idStr != null) {
			// A non-numeric id throws here, before the try, so no reply is written; otherwise only
			// the real name is changed and the user is saved back.
			idInt = Integer.valueOf(idStr);
			try {
				User user = userService.getUserById(idInt);
				user.setRealName(realname);
				userService.update(user, null);
			} catch (Exception e) {
				// escapeJson keeps quotes or backslashes in the exception message from breaking
				// the JSON reply.
				response.getWriter().println(
						"{\"result\":false, \"message\": \"" + StringEscapeUtils.escapeJson(e.getMessage())
								+ "\"}");
				return;
			}

			response.getWriter().println(
					"{\"result\":true, \"message\":\"update ok\"}");
		} else {
			// A missing id is reported as a failure rather than thrown.
			response.getWriter().println(
					"{\"result\":false, \"message\": \"id is null\"}");
		}
	}

	public void updateUserDetail() {
	}

	public void saveUserGroupForUser() {
		String id = request.getParameter("id");
		String userGroupIds = request.getParameter("userGroupIds");

		// Replaces all of the user's groups with the comma-separated ids in "userGroupIds"; a
		// missing or empty value leaves the user in no group. For example, "2,5" calls
		// addUserGroup("2") and then addUserGroup("5").
		User user = userService.getUserById(id);
		// if a error happened, let the Exception manage it.
		if (id != null) {
			user.removeAllUserGroups();

			if (userGroupIds != null && !userGroupIds.equals("")) {
				String[] ids = userGroupIds.split(",");
				for (int i = 0; i < ids.length; i++) {
					user.addUserGroup(ids[i]);
				}
			}

			userService.update(user, null);
		}
	}

	public void saveRoleForUser() {
		String id = request.getParameter("id");
		String roleIds = request.getParameter("roleIds");

		// Uses the same replace-all pattern for roles from "roleIds": the roles are cleared first,
		// each comma-separated id is added, and the user is saved.
		User user = userService.getUserById(id);
		// if a error happened, let the Exception manage it.
		if (id != null) {
			user.removeAllRoles();

			if (roleIds != null && !roleIds.equals("")) {
				String[] ids = roleIds.split(",");
				for (int i = 0; i < ids.length; i++) {
					user.addRole(ids[i]);
				}
			}

			userService.update(user, null);
		}
	}

	public String removeUser() {
		String id = request.getParameter("id");
		// A missing or empty id skips the removal; either way the listAllUsers view name is
		// returned.
		if (id != null && !id.equalsIgnoreCase("")) {
			User user = userService.getUserById(Integer.valueOf(id));
			userService.remove(user, null);
		}

		return "listAllUsers";
	}

	public String listRolesMappedAndToSlt() {
		try {
			String userId = request.getParameter("id");
			List roles = roleService.getRoleByUser(userId, 0, -1);
			// The candidates are the roles of the user's company plus those owned by "system";
			// removeAll then drops any the user already holds, relying on the roles' equals. For
			// example, if the user holds R1, the company has R1 and R2, and "system" has S1, the
			// unmapped roles are R2 and S1.
			List allRoles = roleService.getRolesByCompanyId(CompanyUtil
					.getSelectedCompanyIdByUser(Integer.valueOf(userId)),
					0, -1);

			List systemRoles = roleService.getRolesByCompanyId("system",
					0, -1);
			allRoles.addAll(systemRoles);

			allRoles.removeAll(roles);

			request.setAttribute("userId", userId);
			request.setAttribute("mappedroles", roles);
			request.setAttribute("notmappedroles", allRoles);
			request.setAttribute("from", "user");

			return "listRolesMappedAndNotMapped";
		} catch (Throwable e) {
			e.printStackTrace();
		}

		return null;
	}

	public String listUsergroupsMappedAndToSlt() {
		try {
			String userId = request.getParameter("id");
			List groups = userGroupService.getUserGroupByUser(userId, 0, -1);
			// Groups come only from the user's company; the ones the user already holds are
			// removed by equals, leaving those still available to assign.
			List allGroup = userGroupService.getUserGroupsByCompanyId(
					CompanyUtil.getSelectedCompanyIdByUser(Integer
							.valueOf(userId)), 0, -1);
			allGroup.removeAll(groups);

			request.setAttribute("userId", userId);
			request.setAttribute("mappedgroups", groups);
			request.setAttribute("notmappedgroups", allGroup);

			return "listGroupsMappedAndNotMapped";
		} catch (Throwable e) {
			e.printStackTrace();
		}

		return null;
	}

	// --- bean setters

	public void setUserService(UserService userService) {
		this.userService = userService;
	}

	public void setUserGroupService(UserGroupService userGroupService) {
		this.userGroupService = userGroupService;
	}

	public void setRoleService(RoleService roleService) {
		this.roleService = roleService;
	}

	/**
	 * Struts calls both Aware setters with the current response and request before the action
	 * method runs.
	 */
	public void setServletResponse(HttpServletResponse response) {
		this.response = response;
	}

	public void setServletRequest(HttpServletRequest request) {
		this.request = request;
	}
}
