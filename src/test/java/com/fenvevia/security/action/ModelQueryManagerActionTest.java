/*
 * Drives the model-query jobs end to end through the Struts dispatcher and checks what they store,
 * list and forward. Each test saves queries on the employee table through saveQuery, then finds
 * its own query back through query(), which matches on the company name embedded in the query
 * string, so a test only picks up the query it saved itself. Conditions with an empty value are
 * expected to drop out of the written query string. The delete test checks that model permissions
 * named after the query's id go with the query.
 */
package com.fenvevia.security.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.fenvevia.acegiext.domain.acl.AclModelQuery;
import com.fenvevia.acegiext.domain.expression.Expression;
import com.fenvevia.acegiext.domain.metadata.TableMetaData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class ModelQueryManagerActionTest extends JobTestCase {

	// saves a query on employee whose name condition is the test's company;
	// an empty id adds it
	private void saveQuery(String id, String salary) throws Exception {
		// Parameters repeat per condition: each fieldType, fieldName, operation and value group
		// forms one row, in order, and the third row's empty value is the one the save test
		// expects to be left out.
		call("modelQueryManager_saveModelQuery", "id", id, "tableName", "employee", "conjunction", "or",
				"fieldType", "VARCHAR", "fieldName", "name", "operation", "like", "value", company(),
				"fieldType", "INTEGER", "fieldName", "salary", "operation", ">", "value", salary,
				"fieldType", "DATE", "fieldName", "hired", "operation", "<", "value", "");
	}

	// the test's query, as searchModelQuery lists it
	private AclModelQuery query() throws Exception {
		call("modelQueryManager_searchModelQuery", "tableName", "employee");
		for (Object query : (List) request.getAttribute("modelqueries")) {
			if (((AclModelQuery) query).getQueryString().contains(company())) {
				return (AclModelQuery) query;
			}
		}
		// No match yields null, which the delete test asserts once the query is gone.
		return null;
	}

	@Test
	public void listTableMetaDatasAnswersTheDeclaredTables() throws Exception {
		assertEquals("{\"total\":0, \"root\":[{\"value\":\"employee\",\"text\":\"Employee\"},{\"value\":\"department\",\"text\":\"Department\"}]}",
				call("modelQueryManager_listTableMetaDatas"));
	}

	@Test
	public void saveModelQueryWritesTheConditionsThatHaveAValue() throws Exception {
		saveQuery("", "1000");
		// Values are written inside #{...}, quoted for the VARCHAR field and bare for the INTEGER
		// one, and the date condition with no value is absent.
		assertEquals("${name} like #{'" + company() + "'} or ${salary} > #{1000}", query().getQueryString());
		assertEquals("/views/security/listModelQuery.jsp", response.getForwardedUrl());
	}

	@Test
	public void saveModelQueryUpdatesAStoredQuery() throws Exception {
		saveQuery("", "1000");
		String id = query().getId().toString();
		// Passing the stored id makes the job update in place, so the id must stay the same while
		// the salary threshold moves to 2000.
		saveQuery(id, "2000");
		assertEquals(id, query().getId().toString());
		assertEquals("${name} like #{'" + company() + "'} or ${salary} > #{2000}", query().getQueryString());
	}

	@Test
	public void transEditPageShowsTheConditionsBack() throws Exception {
		saveQuery("", "1000");
		call("modelQueryManager_transEditPage", "id", query().getId().toString(), "tableName", "employee");
		assertEquals("/views/security/editModelQuery.jsp", response.getForwardedUrl());
		List<String> conditions = new ArrayList<String>();
		for (Object expression : (List) request.getAttribute("expressions")) {
			Expression condition = (Expression) expression;
			conditions.add(condition.getFieldName() + " " + condition.getOperation() + " " + condition.getValue());
		}
		assertEquals(Arrays.asList("name like " + company(), "salary > 1000"), conditions);
		assertEquals("employee", ((TableMetaData) request.getAttribute("metadata")).getTableName());
	}

	@Test
	public void newRowForwardsTheNextRowOfTheTable() throws Exception {
		// An index of 2 in gives an Integer 3 back, so the next row is numbered one past the given
		// one.
		call("modelQueryManager_newRow", "index", "2", "tableName", "department");
		assertEquals("/views/security/modelqueryrow.jsp", response.getForwardedUrl());
		assertEquals(3, request.getAttribute("index"));
		assertEquals("department", ((TableMetaData) request.getAttribute("metadata")).getTableName());
	}

	@Test
	public void deleteModelQueryAlsoRemovesItsModelPermissions() throws Exception {
		saveQuery("", "1000");
		String id = query().getId().toString();
		// MULTI_ followed by the query id ties the permission to the query; MULTI_0 names another
		// id and is expected to remain after the delete.
		call("permissionManager_savePermission", "type", "com.fenvevia.acegiext.domain.ModelPermission", "name", "MULTI_" + id, "description", "m");
		call("permissionManager_savePermission", "type", "com.fenvevia.acegiext.domain.ModelPermission", "name", "MULTI_0", "description", "m");

		call("modelQueryManager_deleteModelQuery", "id", id);
		assertNull(query());
		call("permissionManager_listPermissionsByType");
		assertEquals(Arrays.asList("MULTI_0"), names("permissionlist"));
	}
}
