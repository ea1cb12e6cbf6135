<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<html><body>
<h1>Permissions of role <s:property value="#request.roleId"/><s:if test="#request.isSystemRole"> (system role)</s:if></h1>
<h2>Mapped</h2>
<s:iterator value="#request.mappedpermissions">
<p><s:property value="id"/> <s:property value="name"/>: <s:property value="description"/></p>
</s:iterator>
<h2>Not mapped</h2>
<s:iterator value="#request.notmappedpermissions">
<p><s:property value="id"/> <s:property value="name"/>: <s:property value="description"/></p>
</s:iterator>
</body></html>
