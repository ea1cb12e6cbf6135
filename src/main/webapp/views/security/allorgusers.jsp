<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<html><body>
<h1>Users of organization <s:property value="#request.organizationinfo.name"/> <s:property value="#request.partname"/></h1>
<%@ include file="checkedUsers.jspf" %>
</body></html>
