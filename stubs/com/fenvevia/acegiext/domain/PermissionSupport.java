// Stand-in for the com.fenvevia.acegiext library, which is not here (see README).
package com.fenvevia.acegiext.domain;

public class PermissionSupport {

	// type is the class name of one of the permission kinds
	public static MutablePermission createPermission(String type, String name,
			String actions, String description, String companyId) {
		MutablePermission permission;
		try {
			permission = (MutablePermission) Class.forName(type)
					.getDeclaredConstructor().newInstance();
		} catch (Exception e) {
			throw new IllegalArgumentException("no permission type " + type, e);
		}
		permission.setName(name);
		permission.setActions(actions);
		permission.setDescription(description);
		permission.setCompanyId(companyId);
		return permission;
	}
}
