<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<html><body>
<h1>Users <s:property value="#request.partname"/></h1>
<%@ include file="paging.jspf" %>
<table>
<tr><th>id</th><th>name</th><th>real name</th><th>enabled</th></tr>
<s:iterator value="#request.userlist">
<tr><td><s:property value="id"/></td><td><s:property value="name"/></td><td><s:property value="realName"/></td><td><s:property value="enabled"/></td></tr>
</s:iterator>
</table>
</body></html>
