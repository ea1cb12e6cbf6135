<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<html><body>
<h1>Model queries <s:property value="#request.tableName"/></h1>
<p>Tables: <s:iterator value="#request.tableMetaDatas"><s:property value="tableName"/> (<s:property value="tableLabel"/>) </s:iterator></p>
<%@ include file="paging.jspf" %>
<table>
<tr><th>id</th><th>table</th><th>query</th></tr>
<s:iterator value="#request.modelqueries">
<tr><td><s:property value="id"/></td><td><s:property value="tableName"/></td><td><s:property value="queryString"/></td></tr>
</s:iterator>
</table>
</body></html>
