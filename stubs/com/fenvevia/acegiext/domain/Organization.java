// Stand-in for the com.fenvevia.acegiext library, which is not here (see README).
package com.fenvevia.acegiext.domain;

public class Organization extends DomainObject {
	private String fullName;
	private Integer parentId;
	private String location;
	private int status;

	public Organization() {
	}

	public Organization(String name, String fullName, Integer parentId,
			String description, String location, int status) {
		setName(name);
		this.fullName = fullName;
		this.parentId = parentId;
		setDescription(description);
		this.location = location;
		this.status = status;
	}

	public String getFullName() {
		return fullName;
	}

	public Integer getParentId() {
		return parentId;
	}

	public String getLocation() {
		return location;
	}

	public void addUser(String userId) {
		linked(User.class).add(Integer.valueOf(userId));
	}

	public void removeUser(String userId) {
		linked(User.class).remove(Integer.valueOf(userId));
	}
}
