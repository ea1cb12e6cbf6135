// Stand-in for the com.fenvevia.acegiext library, which is not here (see README).
package com.fenvevia.acegiext.domain.expression;

public class Expression {
	private final String fieldName;
	private final String operation;
	private final String value;

	public Expression(String fieldName, String operation, String value) {
		this.fieldName = fieldName;
		this.operation = operation;
		this.value = value;
	}

	public String getFieldName() {
		return fieldName;
	}

	public String getOperation() {
		return operation;
	}

	public String getValue() {
		return value;
	}
}
