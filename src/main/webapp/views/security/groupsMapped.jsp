<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<html><body>
<h1>User groups of user <s:property value="#request.userId"/></h1>
<h2>Mapped</h2>
<s:iterator value="#request.mappedgroups">
<p><s:property value="id"/> <s:property value="name"/></p>
</s:iterator>
<h2>Not mapped</h2>
<s:iterator value="#request.notmappedgroups">
<p><s:property value="id"/> <s:property value="name"/></p>
</s:iterator>
</body></html>
