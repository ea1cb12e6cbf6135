// Stand-in for the com.fenvevia.acegiext library, which is not here (see README).
package com.fenvevia.acegiext.domain;

public enum ResourceType {
	URL, METHOD, WEB_RESOURCE;

	// the type of that name, in any case; an unknown name is refused
	public static ResourceType buildFromName(String name) {
		for (ResourceType type : values()) {
			if (type.name().equalsIgnoreCase(name)) {
				return type;
			}
		}
		throw new IllegalArgumentException("no resource type " + name);
	}
}
