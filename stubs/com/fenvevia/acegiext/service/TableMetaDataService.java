// Stand-in for the com.fenvevia.acegiext library, which is not here (see README).
package com.fenvevia.acegiext.service;

import com.fenvevia.acegiext.domain.metadata.TableMetaData;

import java.util.ArrayList;
import java.util.List;

// The tables declared in the Spring configuration.
public class TableMetaDataService {
	private List<TableMetaData> tableMetaDatas = new ArrayList<TableMetaData>();

	public void setTableMetaDatas(List<TableMetaData> tableMetaDatas) {
		this.tableMetaDatas = tableMetaDatas;
	}

	public List<TableMetaData> getAllTableMetaDatas() {
		return new ArrayList<TableMetaData>(tableMetaDatas);
	}

	public TableMetaData getTableMetaDataByTableName(String tableName) {
		for (TableMetaData metadata : tableMetaDatas) {
			if (metadata.getTableName().equals(tableName)) {
				return metadata;
			}
		}
		return null;
	}
}
