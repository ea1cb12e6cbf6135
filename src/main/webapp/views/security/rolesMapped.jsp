<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<html><body>
<h1>Roles of <s:property value="#request.from"/> <s:property value="#request.userId"/><s:property value="#request.permissionId"/></h1>
<h2>Mapped</h2>
<s:iterator value="#request.mappedroles">
<p><s:property value="id"/> <s:property value="name"/> (<s:property value="companyId"/>)</p>
</s:iterator>
<h2>Not mapped</h2>
<s:iterator value="#request.notmappedroles">
<p><s:property value="id"/> <s:property value="name"/> (<s:property value="companyId"/>)</p>
</s:iterator>
</body></html>
