// Stand-in for the com.fenvevia.acegiext library, which is not here (see README).
package com.fenvevia.acegiext.domain.acl;

import com.fenvevia.acegiext.domain.DomainObject;
import com.fenvevia.acegiext.domain.expression.Expression;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AclModelQuery extends DomainObject {
	// one condition as the query string holds it: ${field} operation #{value}
	private static final Pattern CONDITION = Pattern
			.compile("\\$\\{(.*?)\\} (.*?) #\\{(.*?)\\}");

	private String tableName;
	private String queryString;

	public AclModelQuery(String tableName, String queryString) {
		this.tableName = tableName;
		this.queryString = queryString;
	}

	public String getTableName() {
		return tableName;
	}

	public void setTableName(String tableName) {
		this.tableName = tableName;
	}

	public String getQueryString() {
		return queryString;
	}

	public void setQueryString(String queryString) {
		this.queryString = queryString;
	}

	// the conditions of the query string, text values without their quotes
	public List<Expression> getExpressions() {
		List<Expression> expressions = new ArrayList<Expression>();
		Matcher matcher = CONDITION.matcher(queryString == null ? "" : queryString);
		while (matcher.find()) {
			String value = matcher.group(3);
			if (value.length() > 1 && value.startsWith("'") && value.endsWith("'")) {
				value = value.substring(1, value.length() - 1);
			}
			expressions.add(new Expression(matcher.group(1), matcher.group(2), value));
		}
		return expressions;
	}
}
