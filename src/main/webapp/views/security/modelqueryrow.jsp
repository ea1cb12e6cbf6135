<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<tr><td><select name="fieldName" onchange="this.nextElementSibling.value = this.options[this.selectedIndex].title">
<s:iterator value="#request.metadata.fields"><option value="<s:property value="fieldName"/>" title="<s:property value="fieldType"/>"<s:if test="fieldName == #request.expression.fieldName"> selected</s:if>><s:property value="fieldLabel"/></option></s:iterator>
</select><input type="hidden" name="fieldType" value="<s:property value="#request.metadata.fields.{^ #request.expression == null || #this.fieldName == #request.expression.fieldName}[0].fieldType"/>"/></td>
<td><select name="operation"><s:iterator value="{'=', '<>', '>', '<', '>=', '<=', 'like'}"><option<s:if test="top == #request.expression.operation"> selected</s:if>><s:property/></option></s:iterator></select></td>
<td><input name="value" value="<s:property value="#request.expression.value"/>"/></td></tr>
