<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<html><body>
<h1>Model query <s:property value="#parameters.id"/> on <s:property value="#request.metadata.tableLabel"/></h1>
<p>Tables: <s:iterator value="#request.metadatas"><a href="modelQueryManager_transEditPage.action?tableName=<s:property value="tableName"/>&amp;id=<s:property value="#parameters.id"/>"><s:property value="tableLabel"/></a> </s:iterator></p>
<s:if test="#request.metadata != null">
<form method="post" action="modelQueryManager_saveModelQuery.action">
<input type="hidden" name="id" value="<s:property value="#parameters.id"/>"/>
<input type="hidden" name="tableName" value="<s:property value="#request.metadata.tableName"/>"/>
<select name="conjunction"><option>and</option><option>or</option></select>
<table id="rows">
<s:iterator value="#request.expressions"><s:set var="expression" value="top" scope="request"/><s:include value="modelqueryrow.jsp"/></s:iterator>
<s:set var="expression" value="null" scope="request"/><s:include value="modelqueryrow.jsp"/>
</table>
<button type="button" onclick="fetch('modelQueryManager_newRow.action?tableName=<s:property value="#request.metadata.tableName"/>&amp;index=' + document.getElementById('rows').rows.length).then(function (r) { return r.text(); }).then(function (t) { document.getElementById('rows').insertAdjacentHTML('beforeend', t); })">Add a condition</button>
<input type="submit" value="Save"/>
</form>
</s:if>
</body></html>
