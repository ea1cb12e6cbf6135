<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<html><body>
<h1>Permissions <s:property value="#request.type"/> <s:property value="#request.partName"/></h1>
<%@ include file="paging.jspf" %>
<table>
<tr><th>id</th><th>name</th><th>actions</th><th>description</th></tr>
<s:iterator value="#request.permissionlist">
<tr><td><s:property value="id"/></td><td><s:property value="name"/></td><td><s:property value="actions"/></td><td><s:property value="description"/></td></tr>
</s:iterator>
</table>
</body></html>
