// Stand-in for the com.fenvevia.acegiext library, which is not here (see README).
package com.fenvevia.acegiext.util;

// Sign-in is not rebuilt: the signed-in company and whether the user is the
// system role administrator are read at each call from the system properties
// security.companyId (default "default") and security.systemRoleAdmin (default false).
public class AuthenticationUtil {

	public static String getCompanyId() {
		return System.getProperty("security.companyId", "default");
	}

	public static boolean hasSystemRoleAdmin() {
		return Boolean.getBoolean("security.systemRoleAdmin");
	}
}
