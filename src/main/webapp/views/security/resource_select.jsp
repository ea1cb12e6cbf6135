<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<html><body>
<h1>Select a resource</h1>
<%@ include file="paging.jspf" %>
<s:iterator value="#request.resources">
<label><input type="radio" name="resource" value="<s:property value="name"/>"/> <s:property value="name"/>: <s:property value="description"/></label><br/>
</s:iterator>
</body></html>
