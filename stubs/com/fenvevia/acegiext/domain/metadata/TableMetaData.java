// Stand-in for the com.fenvevia.acegiext library, which is not here (see README).
package com.fenvevia.acegiext.domain.metadata;

import java.util.List;

public class TableMetaData {
	private final String tableName;
	private final String tableLabel;
	private final List<FieldMetaData> fields;

	public TableMetaData(String tableName, String tableLabel,
			List<FieldMetaData> fields) {
		this.tableName = tableName;
		this.tableLabel = tableLabel;
		this.fields = fields;
	}

	public String getTableName() {
		return tableName;
	}

	public String getTableLabel() {
		return tableLabel;
	}

	public List<FieldMetaData> getFields() {
		return fields;
	}
}
