/*
 * Serves resource administration for a Struts 2 web admin: paged listing, filtered search, a JSON
 * list by type, saving and deleting. Struts injects the request and response through the aware
 * interfaces, and the resource service comes in through a setter, so all three must be set before
 * an action method runs. The listing methods resolve a system id the same way: the company id, or
 * the session's "systemId" when the user has the system admin role. They then count matches, set
 * that total on a Page built from the request, and fetch only that page's start-to-end slice.
 */
package com.fenvevia.security.action;

import com.fenvevia.acegiext.domain.Resource;
import com.fenvevia.acegiext.domain.ResourceType;
import com.fenvevia.acegiext.service.ResourceService;
import com.fenvevia.acegiext.util.AuthenticationUtil;
import com.fenvevia.acegiext.util.CompanyUtil;
import com.fenvevia.security.util.Page;
import com.fenvevia.security.util.RequestUtil;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.struts2.interceptor.ServletRequestAware;
import org.apache.struts2.interceptor.ServletResponseAware;

public class ResourceAction implements ServletRequestAware,
		ServletResponseAware {

	private ResourceService resourceService;

	private HttpServletResponse response;
	private HttpServletRequest request;

	/**
	 * 显示系统中所用的资源列表
	 */
	public String listAllResources() {
		HttpSession session = request.getSession();
		String systemId = CompanyUtil.getCompanyId();
		if (AuthenticationUtil.hasSystemRoleAdmin())// 如果登录用户有超级管理员权限，就使用指派的系统id
			systemId = (String) session.getAttribute("systemId");

		// The total is stored on the page before its start and end are read for the query.
		Page page = RequestUtil.createPage(request);
		int totalCount = resourceService.countResourcesByCompanyId(systemId);
		page.setTotalCount(totalCount);
		List resources = resourceService.getResourcesByCompanyId(systemId, page
				.getStart(), page.getEnd());
		request.setAttribute("page", page);
		request.setAttribute("resourcelist", resources);
		return "listAllResource";
	}

	/**
	 * 按类型输出资源列表的Json文本
	 */
	public void listAllResourcesByType() {

		HttpSession session = request.getSession();
		String systemId = CompanyUtil.getCompanyId();
		if (AuthenticationUtil.hasSystemRoleAdmin())// 如果登录用户有超级管理员权限，就使用指派的系统id
			systemId = (String) session.getAttribute("systemId");

		String typeName = request.getParameter("type");
		// No fallback here: an unknown or missing type lets the exception from buildFromName
		// propagate.
		ResourceType type = ResourceType.buildFromName(typeName);
		List lst = resourceService.getResourceByType(type, systemId, 0, -1);
		StringBuffer jsonString = new StringBuffer();
		jsonString.append("{total:0, root:[");
		for (Iterator iterator = lst.iterator(); iterator.hasNext();) {
			Resource res = (Resource) iterator.next();
			// Unlike the permission action's JSON, value carries the resource id, and only the
			// description is escaped.
			jsonString.append("{\"value\":\"" + res.getId() + "\",\"text\":\""
					+ StringEscapeUtils.escapeJson(res.getDescription()) + "\"},");
		}
		if (lst.size() > 0)
			jsonString.deleteCharAt(jsonString.length() - 1);
		jsonString.append("]}");
		try {
			response.setCharacterEncoding("utf-8");
			response.getWriter().println(jsonString);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 保存或修改资源
	 */
	public void saveResource() {
		String idStr = request.getParameter("id");
		String name = request.getParameter("name");
		String parentIdStr = request.getParameter("parentid");
		String description = request.getParameter("description");
		String type = request.getParameter("type");
		// With an id, only the description is updated, and an id that matches no resource is
		// silently ignored; without one, a new resource is created under the chosen system id.
		if (idStr != null && !idStr.equals("")) {
			Integer id = Integer.valueOf(idStr);
			// 根据id在系统中查找资源
			Resource re = resourceService.getResourceById(id);
			if (re != null) {
				re.setDescription(description);
				resourceService.update(re);
			}
		} else {// add
			HttpSession session = request.getSession();
			String systemId = AuthenticationUtil.getCompanyId();
			if (AuthenticationUtil.hasSystemRoleAdmin())// 如果登录用户有超级管理员权限，就使用指派的系统id
				systemId = (String) session.getAttribute("systemId");
					
			Resource parentRe = null;
			// A parent is optional; an empty parentid creates a top-level resource with a null
			// parent.
			if (parentIdStr != null && !parentIdStr.equals("")) {
				parentRe = resourceService.getResourceById(Integer
						.valueOf(parentIdStr));
			}
			Resource re = new Resource(name,ResourceType.buildFromName(type), parentRe, description);
			re.setCompanyId(systemId.toString());
			resourceService.add(re);
		}

	}
    
    public String deleteResource()
    {
        String id = request.getParameter("id");
        if (id!=null && !id.equalsIgnoreCase(""))
        {
        	// The resource is loaded first so that remove receives the entity rather than the id.
        	Resource resource = resourceService.getResourceById(Integer.valueOf(id));
            resourceService.remove(resource);
        }
        return "listAllResource";
    }
	public String listQueriedResourcesByPartNameAndType()
	{
		HttpSession session = request.getSession();
		String systemId = CompanyUtil.getCompanyId();
		if (AuthenticationUtil.hasSystemRoleAdmin())// 如果登录用户有超级管理员权限，就使用指派的系统id
			systemId = (String) session.getAttribute("systemId");
		String type = request.getParameter("type");
		String partName =  request.getParameter("partname");
		Page page = RequestUtil.createPage(request);
		int totalCount = resourceService.countResourcesByTypeAndPartName(type,partName, systemId);
		page.setTotalCount(totalCount);
		List lst= resourceService.getResourcesByTypeAndPartName(type, partName, systemId, page.getStart(), page.getEnd());
		// Echoing the filter values back lets the list page keep the current search while paging.
		request.setAttribute("partname", partName);
		request.setAttribute("type", type);
		request.setAttribute("page", page);
		request.setAttribute("resourcelist", lst);
		return "listAllResource";
	}
	public void setResourceService(ResourceService resourceService) {
		this.resourceService = resourceService;
	}

	public void setServletRequest(HttpServletRequest request) {
		this.request = request;		
	}

	public void setServletResponse(HttpServletResponse response) {
		this.response = response;		
	}

}
