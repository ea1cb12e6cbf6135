// Stand-in for the com.fenvevia.acegiext library, which is not here (see README).
package com.fenvevia.acegiext.service;

import com.fenvevia.acegiext.domain.acl.AclModelQuery;

import java.util.ArrayList;
import java.util.List;

public class AclModelQueryService {

	public int countAclModelQueryByTableName(String tableName) {
		return findAclModelQueryByTableName(tableName, 0, -1).size();
	}

	public List<AclModelQuery> findAclModelQueryByTableName(String tableName,
			int start, int end) {
		List<AclModelQuery> found = new ArrayList<AclModelQuery>();
		for (AclModelQuery query : Store.MODEL_QUERIES.find("all", null)) {
			if (tableName.equals(query.getTableName())) {
				found.add(query);
			}
		}
		return Store.page(found, start, end);
	}

	public AclModelQuery getAclModelQueryById(long id) {
		return Store.MODEL_QUERIES.get(Long.valueOf(id));
	}

	public void add(AclModelQuery query) {
		Store.MODEL_QUERIES.add(query);
	}

	// the stored query is the one that was changed: nothing is left to do
	public void update(AclModelQuery query) {
	}

	public void remove(AclModelQuery query) {
		Store.MODEL_QUERIES.remove(query);
	}
}
