<%@ include file="listModelQuery.jsp" %>
