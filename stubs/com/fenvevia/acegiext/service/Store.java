// Stand-in for the com.fenvevia.acegiext library, which is not here (see README).
package com.fenvevia.acegiext.service;

import com.fenvevia.acegiext.domain.DomainObject;
import com.fenvevia.acegiext.domain.Organization;
import com.fenvevia.acegiext.domain.Permission;
import com.fenvevia.acegiext.domain.Resource;
import com.fenvevia.acegiext.domain.Role;
import com.fenvevia.acegiext.domain.User;
import com.fenvevia.acegiext.domain.UserGroup;
import com.fenvevia.acegiext.domain.acl.AclModelQuery;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

// The records of one kind, kept in memory for the life of the program, in id order.
class Store<T extends DomainObject> {
	static final Store<User> USERS = new Store<User>();
	static final Store<UserGroup> USER_GROUPS = new Store<UserGroup>();
	static final Store<Role> ROLES = new Store<Role>();
	static final Store<Resource> RESOURCES = new Store<Resource>();
	static final Store<Organization> ORGANIZATIONS = new Store<Organization>();
	static final Store<Permission> PERMISSIONS = new Store<Permission>();
	static final Store<AclModelQuery> MODEL_QUERIES = new Store<AclModelQuery>();

	private final Map<Integer, T> records = new TreeMap<Integer, T>();
	private int lastId;

	synchronized void add(T record) {
		record.setId(Integer.valueOf(++lastId));
		records.put(record.getId(), record);
	}

	// adds a new record; one with the id of a stored record takes its place
	synchronized void save(T record) {
		if (record.getId() != null && records.containsKey(record.getId())) {
			records.put(record.getId(), record);
		} else {
			add(record);
		}
	}

	synchronized void remove(T record) {
		if (record != null) {
			records.remove(record.getId());
		}
	}

	synchronized T get(Object id) {
		return id == null ? null : records.get(Integer.valueOf(id.toString()));
	}

	// the records of that company ("all": of every company) whose name holds
	// partName; a null or empty partName filters nothing
	synchronized List<T> find(String companyId, String partName) {
		List<T> found = new ArrayList<T>();
		for (T record : records.values()) {
			if (("all".equals(companyId) || companyId != null
					&& companyId.equals(record.getCompanyId()))
					&& (partName == null || partName.length() == 0
							|| record.getName() != null
							&& record.getName().contains(partName))) {
				found.add(record);
			}
		}
		return found;
	}

	// the stored records that record links to: links to a removed record are
	// passed over, as its id is never given again
	synchronized List<T> linkedTo(DomainObject record, Class<?> kind) {
		List<T> found = new ArrayList<T>();
		if (record != null) {
			for (Integer id : record.linked(kind)) {
				if (records.containsKey(id)) {
					found.add(records.get(id));
				}
			}
		}
		return found;
	}

	// makes each stored record link back to record exactly when record links
	// to it: record's links of this store's kind read the same from both sides
	synchronized void mirror(DomainObject record, Class<?> recordKind,
			Class<?> kind) {
		for (T other : records.values()) {
			if (record.linked(kind).contains(other.getId())) {
				other.linked(recordKind).add(record.getId());
			} else {
				other.linked(recordKind).remove(record.getId());
			}
		}
	}

	// the items from index start up to end; end -1 means to the last
	static <E> List<E> page(List<E> items, int start, int end) {
		if (end < 0 || end > items.size()) {
			end = items.size();
		}
		return new ArrayList<E>(items.subList(Math.min(start, end), end));
	}
}
