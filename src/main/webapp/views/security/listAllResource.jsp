<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<html><body>
<h1>Resources <s:property value="#request.type"/> <s:property value="#request.partname"/></h1>
<%@ include file="paging.jspf" %>
<table>
<tr><th>id</th><th>name</th><th>type</th><th>description</th></tr>
<s:iterator value="#request.resourcelist">
<tr><td><s:property value="id"/></td><td><s:property value="name"/></td><td><s:property value="type"/></td><td><s:property value="description"/></td></tr>
</s:iterator>
</table>
</body></html>
