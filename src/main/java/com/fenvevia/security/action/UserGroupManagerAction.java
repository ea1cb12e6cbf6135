/*
 * Handles user group administration requests: paged listing and name search within a company,
 * saving a group, and deleting one by id. Struts injects the request, response and group service
 * through the setters before an action method runs. The listing and saving methods pick the
 * company the same way, using the caller's company unless the caller is a system role admin, in
 * which case the session's "systemId" is used. Listing methods put the page and the groups into
 * request attributes and return the listAllUsergroups view name; save and delete write no reply.
 */
package com.fenvevia.security.action;

import com.fenvevia.acegiext.domain.UserGroup;
import com.fenvevia.acegiext.service.UserGroupService;
import com.fenvevia.acegiext.util.AuthenticationUtil;
import com.fenvevia.acegiext.util.CompanyUtil;
import com.fenvevia.security.util.Page;
import com.fenvevia.security.util.RequestUtil;

import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts2.interceptor.ServletRequestAware;
import org.apache.struts2.interceptor.ServletResponseAware;

public class UserGroupManagerAction implements ServletResponseAware,
		ServletRequestAware {

	private UserGroupService userGroupService;

	private HttpServletResponse response;

	private HttpServletRequest request;

	public String listAllUsergroups() {
		HttpSession session = request.getSession();
		String systemId = CompanyUtil.getCompanyId();
		if (AuthenticationUtil.hasSystemRoleAdmin()) {
			// 将其设定为超管选定的系统id
			systemId = (String) session.getAttribute("systemId");
		}
		Page page = RequestUtil.createPage(request);
		int totalCount = userGroupService
				.countUserGroupsByCompanyId(systemId);
		page.setTotalCount(totalCount);

		List lst = userGroupService.getUserGroupsByCompanyId(systemId,
				page.getStart(), page.getEnd());

		request.setAttribute("page", page);
		request.setAttribute("usergrouplist", lst);
		return "listAllUsergroups";
	}

	public void saveUsergroup() {
		HttpSession session = request.getSession();
		String systemId = AuthenticationUtil.getCompanyId();
		if (AuthenticationUtil.hasSystemRoleAdmin()) {
			// 将其设定为超管选定的系统id
			systemId = (String) session.getAttribute("systemId");
		}

		// With an id the group is built with that id, otherwise without one; either way its
		// company is set to the chosen one and the whole object is passed to save, so an edit also
		// assigns the group to that company.
		String id = request.getParameter("id");
		String name = request.getParameter("name");
		String description = request.getParameter("description");

		Integer uid = null;
		if (id != null) {
			uid = Integer.valueOf(id);
		}

		UserGroup userGroup = new UserGroup(uid, name, description);
		userGroup.setCompanyId(systemId);
		userGroupService.save(userGroup);
	}

	public String listQueriedUsergroupsByPartName() {
		HttpSession session = request.getSession();

		String systemId = CompanyUtil.getCompanyId();
		if (AuthenticationUtil.hasSystemRoleAdmin()) {
			// 将其设定为超管选定的系统id
			systemId = (String) session.getAttribute("systemId");
		}

		// Reuses the listAllUsergroups view and echoes the search fragment back as "partname".
		String partName = request.getParameter("partname");
		Page page = RequestUtil.createPage(request);
		int totalCount = userGroupService.countUserGroupByPartName(
				partName, systemId);
		page.setTotalCount(totalCount);

		List lst = userGroupService.getUserGroupByPartName(partName,
				systemId, page.getStart(), page.getEnd());

		request.setAttribute("partname", partName);
		request.setAttribute("page", page);
		request.setAttribute("usergrouplist", lst);

		return "listAllUsergroups";
	}

	public void deleteUsergroup() {
		String idSlt = request.getParameter("id");
		// Nothing happens when id is absent; a non-numeric id throws NumberFormatException.
		if (idSlt != null) {
			Integer idInt = Integer.valueOf(idSlt);
			UserGroup groupSlt = userGroupService.getUserGroupById(idInt);
			userGroupService.remove(groupSlt);
		}
	}

	// --- bean setters

	public void setUserGroupService(UserGroupService userGroupService) {
		this.userGroupService = userGroupService;
	}

	public void setServletResponse(HttpServletResponse response) {
		this.response = response;
	}

	public void setServletRequest(HttpServletRequest request) {
		this.request = request;
	}
}
