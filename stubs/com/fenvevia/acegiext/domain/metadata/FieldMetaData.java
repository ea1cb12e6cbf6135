// Stand-in for the com.fenvevia.acegiext library, which is not here (see README).
package com.fenvevia.acegiext.domain.metadata;

public class FieldMetaData {
	private final String fieldName;
	private final String fieldLabel;
	// a java.sql.Types name: VARCHAR, DATE, INTEGER ...
	private final String fieldType;

	public FieldMetaData(String fieldName, String fieldLabel, String fieldType) {
		this.fieldName = fieldName;
		this.fieldLabel = fieldLabel;
		this.fieldType = fieldType;
	}

	public String getFieldName() {
		return fieldName;
	}

	public String getFieldLabel() {
		return fieldLabel;
	}

	public String getFieldType() {
		return fieldType;
	}
}
