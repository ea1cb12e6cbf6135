// Stand-in for the com.fenvevia.acegiext library, which is not here (see README).
package com.fenvevia.acegiext.domain;

public class Resource extends DomainObject {
	private ResourceType type;
	private Resource parent;

	public Resource(String name, ResourceType type, Resource parent,
			String description) {
		setName(name);
		this.type = type;
		this.parent = parent;
		setDescription(description);
	}

	public ResourceType getType() {
		return type;
	}
}
