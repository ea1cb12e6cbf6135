// Stand-in for the com.fenvevia.acegiext library, which is not here (see README).
package com.fenvevia.acegiext.domain;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

// What every record has, and the ids of the records it is linked to, by their kind.
public class DomainObject {
	private Integer id;
	private String companyId;
	private String name;
	private String description;
	private final Map<Class<?>, Set<Integer>> links = new HashMap<Class<?>, Set<Integer>>();

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getCompanyId() {
		return companyId;
	}

	public void setCompanyId(String companyId) {
		this.companyId = companyId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public synchronized Set<Integer> linked(Class<?> kind) {
		Set<Integer> ids = links.get(kind);
		if (ids == null) {
			ids = new TreeSet<Integer>();
			links.put(kind, ids);
		}
		return ids;
	}
}
