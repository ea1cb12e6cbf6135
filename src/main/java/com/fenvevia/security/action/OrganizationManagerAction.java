/*
 * Handles the organization admin Ajax calls: tree nodes as JSON, adding an organization with a
 * matching role, two-step removal, and listing and saving organization membership. The company id
 * comes from the current user, or, for a system admin, from the session attribute "systemId". For
 * the tree, getOrgsChildNode picks either top-level organizations of the company or the children
 * of a node, and toOrgChildJSON wraps each with its user count and parent name. Creating an
 * organization first creates a role named by its full name; removal can delete that role again,
 * looking it up by full name and company. Removal takes two requests: step "one" checks for users
 * or children, and step "tow" deletes.
 */
package com.fenvevia.security.action;

import com.fenvevia.acegiext.DuplicatedRoleNameException;
import com.fenvevia.acegiext.domain.Organization;
import com.fenvevia.acegiext.domain.Role;
import com.fenvevia.acegiext.domain.User;
import com.fenvevia.acegiext.service.OrganizationService;
import com.fenvevia.acegiext.service.RoleService;
import com.fenvevia.acegiext.service.UserService;
import com.fenvevia.acegiext.util.AuthenticationUtil;
import com.fenvevia.acegiext.util.CompanyUtil;
import com.fenvevia.security.util.Page;
import com.fenvevia.security.util.RequestUtil;
import com.fenvevia.security.vo.MapUserVo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.apache.struts2.interceptor.ServletRequestAware;
import org.apache.struts2.interceptor.ServletResponseAware;

/**
 * 功能：组织机构操作
 */
public class OrganizationManagerAction implements ServletResponseAware,
        ServletRequestAware {

    private OrganizationService organizationService;

    private UserService userService;

    private RoleService roleService;

    private HttpServletResponse response;

    /**
     *  组织机构树JSON HTML
     * @throws IOException 
     */
    public void listOrganizationTree() throws IOException {
        // The body takes the form {"ResultSet":{"Result":[{"param":{...},"label":"..."}]}}.
        JSONObject result = new JSONObject();
        List<Organization> orgs = getOrgsChildNode();

        JSONObject allInQuery = toOrgChildJSON(orgs);
        result.put("ResultSet", allInQuery);
        response.setCharacterEncoding("utf-8");
        response.getWriter().print(result.toString());
    }

    /**
     * 根据节点找出子机构
     * @return List<Organization>
     */
    public List<Organization> getOrgsChildNode() {
        HttpSession session = request.getSession();
        String systemId = CompanyUtil.getCompanyId();
        if (AuthenticationUtil.hasSystemRoleAdmin()) {
            systemId = (String) session.getAttribute("systemId");
        }

        String parentOrgId = request.getParameter("baseNodeId");
        // baseNodeId "base" loads the top level, filtered by the name parameter and company; any
        // other value is used as the parent id. A missing baseNodeId makes equals throw
        // NullPointerException.
        if (parentOrgId.equals("base")) {//节点ID为base时，开始进入 机构树。从一级目录开始拆分
            String name = request.getParameter("name");
            Organization organization = new Organization();
            organization.setName(name);
            organization.setCompanyId(systemId);
            return organizationService.getOrganizations(organization, 0, -1);
        }
        return organizationService.getChildren(parentOrgId);
    }

    private JSONObject toOrgChildJSON(List<Organization> orgs) {
        JSONObject result = new JSONObject();
        JSONArray rows = new JSONArray();

        // Each organization costs one user count and one parent lookup, so a node with many
        // children triggers that many service calls.
        for (Iterator<Organization> iterator = orgs.iterator(); iterator
                .hasNext();) {
            Organization org = iterator.next();
            int orgUsersCount = userService.countUsersByOrganization(org
                    .getId());
            JSONObject row = new JSONObject();
            JSONObject param = new JSONObject();
            param.put("organizationId", org.getId());
            param.put("organizationName", org.getName());
            param.put("organizationFullName", org.getFullName());
            param.put("organizationLocation", org.getLocation());
            param.put("organizationDescription", org.getDescription());
            param
                    .put("parentOrganizationName",
                            getParentOrganizationName(org));
            param.put("orgUsersCount", orgUsersCount);
            row.put("param", param);
            // Example: "Sales" with 3 users is labelled "Sales(3)".
            row.put("label", org.getName() + "(" + orgUsersCount + ")");
            rows.add(row);
        }

        result.put("Result", rows);
        return result;
    }

    /**
     * Returns an empty string when the parent is not found or any exception occurs, for example a
     * null parentId failing on intValue.
     */
    private String getParentOrganizationName(Organization organization) {
        try {
            long parentOrgId = organization.getParentId().intValue();
            Organization parentOrg = organizationService.getParent(parentOrgId);
            String parentOrganizationName = "";
            if (parentOrg != null) {
                parentOrganizationName = parentOrg.getName();
            }
            return parentOrganizationName;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 添加组织机构
     * @throws IOException 
     */
    public void addOrganization() throws IOException {
        HttpSession session = request.getSession();
        String systemId = AuthenticationUtil.getCompanyId();
        if (AuthenticationUtil.hasSystemRoleAdmin()) {
            systemId = (String) session.getAttribute("systemId");
        }

        String id = request.getParameter("id");
        String name = request.getParameter("name");
        String fullName = request.getParameter("fullName");
        String parentIdstr = request.getParameter("parentId");
        String location = request.getParameter("location");
        String description = request.getParameter("description");
        //上级机构ID
        Integer parentId = null;
        // parentId stays null when the parameter is absent; a non-numeric value makes
        // Integer.valueOf throw NumberFormatException.
        if (parentIdstr != null) {
            parentId = Integer.valueOf(parentIdstr);
        }
        Organization organization = null;

        // Only requests without an id create anything; with an id nothing is saved and no body is
        // written.
        if (id == null) {
            // The role named by the full name is created first; a duplicate name returns result
            // false with the exception message, and no organization is created.
            try {
                //机构名称 为 角色名称
                Role role = new Role(fullName, "role for organization "
                        + fullName);

                role.setCompanyId(systemId.toString());
                roleService.add(role);
            } catch (DuplicatedRoleNameException e) {
                response.getWriter().println(
                        "{\"result\":false, \"message\": \"" + e.getMessage()
                                + "\"}");
                return;
            }
            organization = new Organization(name, fullName, parentId,
                    description, location, 1);

            organization.setCompanyId(systemId.toString());
            //保存机构信息
            organizationService.add(organization, null);
            // Success is reported only after both the role and the organization were added.
            response.getWriter().println(
                    "{\"result\":true, \"message\":\"add ok\"}");
        }
    }

    /**
     * 删除机构，这里得到一个是两步操作  phase one本操作查找此节点有没有下级机构或者用户。有的话给出提示 不能删除
     * @throws Exception
     */
    public void removeOrganization() throws Exception {
        HttpSession session = request.getSession();

        // A missing step throws NullPointerException; a value other than "one" or "tow" writes an
        // empty line.
        String step = request.getParameter("step");
        String returnMessage = "";
        if (step.equals("one")) {
            returnMessage = stepOne();
        }
        if (step.equals("tow")) {
            returnMessage = stepTwo();
        }

        response.getWriter().println(returnMessage);
    }

    /**
     * Answers "yes" only when the organization has no users and no child organizations, otherwise
     * "no", so the page can refuse deletion.
     */
    protected String stepOne() {
        String id = request.getParameter("orgId");
        Integer orgId = null;
        if (id != null) {
            orgId = Integer.valueOf(id);
        }
        String message = "{\"message\": \"yes\"}";

        Organization organization = organizationService
                .getOrganizationById(orgId);
        //该部门下的用户个数
        int countUser = userService
                .countUsersByOrganization(organization.getId());
        //该部门下的子部门个数
        List<Organization> children = organizationService.getChildren(orgId);
        if (countUser != 0 || children.size() != 0) {
            message = "{\"message\": \"no\"}";
        }
        return message;
    }

    protected String stepTwo() {
        String id = request.getParameter("orgId");
        String isDeleteRole = request.getParameter("isDeleteRole");
        Integer orgId = null;
        if (id != null) {
            orgId = Integer.valueOf(id);
        }

        Organization organization = organizationService
                .getOrganizationById(orgId);
        // The role is found through the organization's full name and company, the same pair used
        // when addOrganization created it.
        Role role = roleService.getRoleByName(organization.getFullName(),
                organization.getCompanyId());
        // The role is removed only when isDeleteRole is "true"; the organization is removed either
        // way. A missing isDeleteRole throws NullPointerException.
        if (isDeleteRole.equals("true")) {
            if (role != null) {
                roleService.remove(role);
            }
        }
        organizationService.remove(organization, null);
        return "{\"message\": \"successfully\"}";
    }

    /**
     * List User by part name，机构部门信息补充
     */
    public void listUserForOrg() {
        // Shows one page of the company's users matching partname, each flagged as member or not
        // of the organization given by orgId.
        HttpSession session = request.getSession();
        String idStr = request.getParameter("orgId");
        String systemId = CompanyUtil.getCompanyId();
        if (AuthenticationUtil.hasSystemRoleAdmin()) {
            systemId = (String) session.getAttribute("systemId");
        }

        String partName = request.getParameter("partname");

        Page page = RequestUtil.createPage(request);
        int totalCount = userService.countUsersByPartName(partName, systemId);
        page.setTotalCount(totalCount);

        //当前公司下所有的用户
        List<User> allUsers = userService.getUsersByPartName(partName,
                systemId, page.getStart(), page.getEnd());

        List<Boolean> hasOrgUser = new ArrayList<Boolean>();

        //添加部门信息
        if (idStr != null && !"".equals(idStr)) {
            //当前机构下用户
            Integer id = Integer.valueOf(idStr);
            Organization organization = organizationService
                    .getOrganizationById(id);
            if (organization != null) {
                // Ids are gathered in allUsers order so that flag i returned by
                // hasUsersOrganization belongs to user i.
                Integer[] userIds = new Integer[allUsers.size()];
                for (int i = 0; i < allUsers.size(); i++) {
                    User user = allUsers.get(i);
                    userIds[i] = user.getId();
                }
                //size should equals allUsers size
                hasOrgUser = organizationService.hasUsersOrganization(userIds,
                        organization.getId());
                request.setAttribute("organizationinfo", organization);
            }
        }

        List<MapUserVo> result = new ArrayList<MapUserVo>();
        boolean checked = false;
        for (int i = 0; i < allUsers.size(); i++) {
            // With no organization the flag list is empty, so every user is shown unchecked.
            if (hasOrgUser.size() != 0) {
                checked = hasOrgUser.get(i).booleanValue();
            }
            MapUserVo userWrapper = new MapUserVo(allUsers.get(i), checked);
            result.add(userWrapper);
        }

        request.setAttribute("orgId", idStr);
        request.setAttribute("partname", partName);
        request.setAttribute("page", page);
        request.setAttribute("allUsers", result);

        //forward to allorgusers.jsp
        RequestDispatcher dispatcher = request
                .getRequestDispatcher("allorgusers.jsp");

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

    /**
     * 保存组织内的人员.可以添加，可以删除，在表格里勾选即同步到数据库去
     */
    public void saveUserForOrg() {
        // added and removed hold comma-separated user ids, for example "3,7" yields calls with "3"
        // and "7"; adds run before removes, and one update stores both. Any failure is rethrown
        // unchecked.
        try {
            String orgId = request.getParameter("organizationId");
            String added = request.getParameter("added");
            String removed = request.getParameter("removed");

            if (orgId != null && !"".equals(orgId)) {
                Organization organization = organizationService
                        .getOrganizationById(orgId);

                if (added != null && !"".equals(added)) {
                    String[] addedArray = added.split(",");
                    for (int i = 0; i < addedArray.length; i++) {
                        organization.addUser(addedArray[i]);
                    }
                }

                if (removed != null && !"".equals(removed)) {
                    String[] removedArray = removed.split(",");
                    for (int i = 0; i < removedArray.length; i++) {
                        organization.removeUser(removedArray[i]);
                    }
                }

                this.organizationService.update(organization, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }

    public void setOrganizationService(OrganizationService organizationService) {
        this.organizationService = organizationService;
    }

    public void setUserService(UserService userService) {
        this.userService = userService;
    }

    public void setRoleService(RoleService roleService) {
        this.roleService = roleService;
    }

    public void setServletResponse(HttpServletResponse response) {
        this.response = response;
    }

    /**
     * Set per request by setServletRequest and read by every action method.
     */
    private HttpServletRequest request;

    public void setServletRequest(HttpServletRequest request) {
        this.request = request;
    }
}
