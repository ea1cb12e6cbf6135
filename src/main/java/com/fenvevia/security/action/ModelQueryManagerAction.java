/*
 * Serves the admin pages that manage stored model queries: a list page filtered by table name with
 * paging, an edit page, an Ajax fragment for one more condition row, a JSON list of declared
 * tables, and save and delete handlers. Struts injects the servlet request and response through
 * the two aware setters, and the services through the other setters, before an action method runs;
 * every action then reads its parameters from the shared request field. Saving turns the edit
 * form's parallel field arrays into one query string through getQueryString and getExpression.
 * Deleting first strips and removes the permissions keyed "MULTI_" plus the query id, then removes
 * the query itself.
 */
package com.fenvevia.security.action;

import com.fenvevia.acegiext.domain.ModelPermission;
import com.fenvevia.acegiext.domain.Permission;
import com.fenvevia.acegiext.domain.acl.AclModelQuery;
import com.fenvevia.acegiext.domain.expression.Expression;
import com.fenvevia.acegiext.domain.metadata.TableMetaData;
import com.fenvevia.acegiext.domain.metadata.TypesUtil;
import com.fenvevia.acegiext.service.AclModelQueryService;
import com.fenvevia.acegiext.service.FieldMetaDataService;
import com.fenvevia.acegiext.service.PermissionService;
import com.fenvevia.acegiext.service.TableMetaDataService;
import com.fenvevia.acegiext.util.AuthenticationUtil;
import com.fenvevia.acegiext.util.CompanyUtil;
import com.fenvevia.security.util.Page;
import com.fenvevia.security.util.RequestUtil;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts2.interceptor.ServletRequestAware;
import org.apache.struts2.interceptor.ServletResponseAware;

/**
 * Struts2 Action class for ModelQuery
 */
public class ModelQueryManagerAction implements ServletResponseAware,
        ServletRequestAware {

    private TableMetaDataService tableMetaDataService;

    private FieldMetaDataService fieldMetaDataService;

    private AclModelQueryService modelQueryService;

    private PermissionService permissionService;

    private HttpServletResponse response;

    private HttpServletRequest request;

    /**
     * 将<code>List<TableMetaData></code>对象转换为json数据结构
     * @param tableMetaDatas
     * @return json数据结构
     */
    private StringBuffer toJson(List tableMetaDatas) {
        // Builds the table combo data by hand; total is always written as 0. Example: tables A and
        // B give {"total":0, "root":[{"value":"A","text":"..."},{"value":"B","text":"..."}]}.
        StringBuffer jsonString = new StringBuffer();
        jsonString.append("{\"total\":0, \"root\":[");
        for (Iterator iter = tableMetaDatas.iterator(); iter.hasNext();) {
            TableMetaData metadata = (TableMetaData) iter.next();
            jsonString.append("{\"value\":\"" + metadata.getTableName()
                    + "\",\"text\":\"" + metadata.getTableLabel() + "\"},");
        }
        // Drops the comma left after the last entry; an empty list skips this and yields
        // {"total":0, "root":[]}.
        if (tableMetaDatas.size() > 0) {
            jsonString.deleteCharAt(jsonString.length() - 1);
        }
        jsonString.append("]}");
        return jsonString;
    }

    /**
     * 模型查询列表增强action
     */
    public String searchModelQuery() {
        // The company id defaults to the current company, and a system admin instead takes the one
        // stored in the session under "systemId".
        HttpSession session = request.getSession();

        String systemId = CompanyUtil.getCompanyId();
        if (AuthenticationUtil.hasSystemRoleAdmin()) {
            systemId = (String) session.getAttribute("systemId");
        }

        String tableName = request.getParameter("tableName");
        // Paging and the query list are produced only for a non-empty tableName; without it the
        // page gets only the table list and no page or modelqueries attributes.
        if (tableName != null && !"".equals(tableName)) {
            // 处理分页
            Page page = RequestUtil.createPage(request);
            // The total is set on the page before its start and end are read for the query.
            int totalCount = modelQueryService
                    .countAclModelQueryByTableName(tableName);
            page.setTotalCount(totalCount);

            // 执行查询
            List lst = modelQueryService.findAclModelQueryByTableName(
                    tableName, page.getStart(), page.getEnd());

            // 设置列表
            request.setAttribute("tableName", tableName);
            request.setAttribute("page", page);
            request.setAttribute("modelqueries", lst);
        }

        // The table list is always supplied so the page can offer a table choice.
        List<TableMetaData> metadatas = this.tableMetaDataService
                .getAllTableMetaDatas();

        request.setAttribute("tableMetaDatas", metadatas);

        // Result name that the Struts configuration maps to the list view.
        return "listModelQuery";
    }

    /**
     * 转向编辑页
     */
    public String transEditPage() {
        String queryId = request.getParameter("id");
        String tableName = request.getParameter("tableName");

        // An id means an existing query is edited, so its expressions are exposed; a non-numeric
        // id makes Long.parseLong throw NumberFormatException.
        if (queryId != null && !"".equals(queryId)) {
            AclModelQuery query = this.modelQueryService
                    .getAclModelQueryById(Long.parseLong(queryId));
            List<Expression> expressions = query.getExpressions();
            request.setAttribute("expressions", expressions);
        }

        // The chosen table's metadata lets the edit page offer that table's fields.
        if (tableName != null && !"".equals(tableName)) {
            TableMetaData metadata = this.tableMetaDataService
                    .getTableMetaDataByTableName(tableName);
            request.setAttribute("metadata", metadata);
        }

        // 设置全部的表信息
        List<TableMetaData> metadatas = this.tableMetaDataService
                .getAllTableMetaDatas();
        request.setAttribute("metadatas", metadatas);

        return "editModelQuery";
    }

    /**
     * Ajax调用该方法返回一个新的行,这个查询的表名必须有</br>
     * 它依赖于html页面上的两个隐藏值:index等于目前行数,tablename等于查询目标表 
     */
    public void newRow() {
        String indexAsString = request.getParameter("index");
        // index carries the current row count; a missing or non-numeric value makes parseInt throw
        // NumberFormatException.
        int index = Integer.parseInt(indexAsString);

        String tableName = request.getParameter("tableName");
        TableMetaData metadata = this.tableMetaDataService
                .getTableMetaDataByTableName(tableName);

        // Pre-increment, so with 3 rows on the page the new row is numbered 4.
        request.setAttribute("index", ++index);
        request.setAttribute("metadata", metadata);

        RequestDispatcher dispatcher = request
                .getRequestDispatcher("/views/security/modelqueryrow.jsp");

        // The JSP fragment is rendered straight into this response; checked servlet and IO
        // failures are rethrown unchecked.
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
     * 列出目前声明的表
     */
    public void listTableMetaDatas() {
        List<TableMetaData> metadatas = this.tableMetaDataService
                .getAllTableMetaDatas();
        StringBuffer jsonString = this.toJson(metadatas);
        try {
            // A failed write is only printed, so the caller receives an empty or partial body.
            response.setCharacterEncoding("utf-8");
            response.getWriter().println(jsonString);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 保存查询属性,这个调用是能在编辑页面上
     */
    public void saveModelQuery() {
        HttpSession session = request.getSession();

        // systemId is applied only when a new query is created.
        String systemId = AuthenticationUtil.getCompanyId();
        if (AuthenticationUtil.hasSystemRoleAdmin()) {
            systemId = (String) session.getAttribute("systemId");
        }

        String id = request.getParameter("id");
        String tableName = request.getParameter("tableName");
        String queryString = getQueryString();

        // With an id, the stored query gets the new table name and query string; without one, a
        // new query is added under the chosen company.
        if (id != null && !"".equals(id)) {
            AclModelQuery query = this.modelQueryService
                    .getAclModelQueryById(Long.parseLong(id));
            query.setTableName(tableName);
            query.setQueryString(queryString);
            this.modelQueryService.update(query);
        } else {
            AclModelQuery query = new AclModelQuery(tableName, queryString);
            query.setCompanyId(systemId);
            this.modelQueryService.add(query);
        }
    }

    /**
     * Reads the edit form's rows as parallel arrays, so entry i of fieldType, fieldName, operation
     * and value all belong to row i. Rows with an empty value are skipped. Example with
     * conjunction "and" and two filled rows A and B: the loop builds "A and B and ", and the
     * trailing " and " is then stripped.
     */
    private String getQueryString() {
        String conjunction = request.getParameter("conjunction");
        String[] fieldTypes = request.getParameterValues("fieldType");
        String[] fieldNames = request.getParameterValues("fieldName");
        String[] operations = request.getParameterValues("operation");
        String[] values = request.getParameterValues("value");

        // The row count comes from the value array; no value parameters means zero rows and an
        // empty query string.
        int count = values == null ? 0 : values.length;
        String queryString = "";
        for (int i = 0; i < count; i++) {
            String fieldType = fieldTypes[i];
            String fieldName = fieldNames[i];
            String operation = operations[i];
            String value = values[i];

            if (value != null && !"".equals(value)) {
                queryString += getExpression(fieldType, fieldName, operation,
                        value);
                queryString += " " + conjunction + " ";
            }
        }

        // 去掉末尾多余的连接词
        String trailing = " " + conjunction + " ";
        // Nothing is stripped when no row had a value, because the string is still empty.
        if (queryString.endsWith(trailing)) {
            queryString = queryString.substring(0, queryString
                    .lastIndexOf(trailing));
        }

        return queryString;
    }

    private String getExpression(String fieldType, String fieldName,
            String operation, String value) {
        // The raw field type is mapped to its label; only the "string" label changes the value,
        // wrapping it in single quotes.
        fieldType = TypesUtil.getFieldTypeLabel(fieldType);

        if ("string".equals(fieldType)) {
            value = "'" + value + "'";
        } else if ("date".equals(fieldType) || "date".equals(fieldType)) {

        }
        // Example: a string field name, operation "=" and value bob give "${name} = #{'bob'}".
        fieldName = "${" + fieldName + "}";
        value = "#{" + value + "}";
        return fieldName + " " + operation + " " + value;
    }

    /**
     * delete model query,and delete map from permission
     */
    public void deleteModelQuery() {
        HttpSession session = request.getSession();

        // The company id picks which company's permissions are searched for this query.
        String systemId = AuthenticationUtil.getCompanyId();
        if (AuthenticationUtil.hasSystemRoleAdmin()) {
            systemId = (String) session.getAttribute("systemId");
        }

        String idSlt = request.getParameter("id");
        // Without an id nothing is deleted and nothing is written back.
        if (idSlt != null) {
            Integer idInt = Integer.valueOf(idSlt);

            // Permissions of the ModelPermission type tied to this query are found by the key
            // "MULTI_" plus the id.
            List<Permission> permissions = this.permissionService
                    .getPermissions(ModelPermission.class.getName(), "MULTI_"
                            + idInt, systemId, 0, -1);
            for (Permission permission : permissions) {
                // Each permission's roles are cleared and saved before the permission is removed;
                // the query itself is removed only after all its permissions.
                permission.removeAllRoles();
                permissionService.save(permission);
                permissionService.remove(permission);
            }

            AclModelQuery query = modelQueryService
                    .getAclModelQueryById(idInt.intValue());
            modelQueryService.remove(query);
        }
    }

    public void setModelQueryService(AclModelQueryService modelQueryService) {
        this.modelQueryService = modelQueryService;
    }

    public void setTableMetaDataService(
            TableMetaDataService tableMetaDataService) {
        this.tableMetaDataService = tableMetaDataService;
    }

    /**
     * @param fieldMetaDataService The fieldMetaDataService to set.
     */
    public void setFieldMetaDataService(
            FieldMetaDataService fieldMetaDataService) {
        this.fieldMetaDataService = fieldMetaDataService;
    }

    public void setPermissionService(PermissionService permissionService) {
        this.permissionService = permissionService;
    }

    /**
     * Struts calls this and setServletRequest per request, before the action method runs.
     */
    public void setServletResponse(HttpServletResponse response) {
        this.response = response;
    }

    public void setServletRequest(HttpServletRequest request) {
        this.request = request;
    }
}
