<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<html><body>
<h1>Roles <s:property value="#request.partname"/></h1>
<%@ include file="paging.jspf" %>
<table>
<tr><th>id</th><th>name</th><th>description</th><th>company</th></tr>
<s:iterator value="#request.rolelist">
<tr><td><s:property value="id"/></td><td><s:property value="name"/></td><td><s:property value="description"/></td><td><s:property value="companyId"/></td></tr>
</s:iterator>
</table>
</body></html>
