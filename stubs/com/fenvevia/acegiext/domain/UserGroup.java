// Stand-in for the com.fenvevia.acegiext library, which is not here (see README).
package com.fenvevia.acegiext.domain;

public class UserGroup extends DomainObject {

	public UserGroup(Integer id, String name, String description) {
		setId(id);
		setName(name);
		setDescription(description);
	}
}
