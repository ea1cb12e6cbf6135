// Stand-in for the com.fenvevia.acegiext library, which is not here (see README).
package com.fenvevia.acegiext.util;

import com.fenvevia.acegiext.service.PermissionService;
import com.fenvevia.acegiext.service.RoleService;
import com.fenvevia.acegiext.service.UserService;

public class CompanyUtil {

	// the signed-in company
	public static String getCompanyId() {
		return AuthenticationUtil.getCompanyId();
	}

	// the company of the record with that id
	public static String getSelectedCompanyIdByUser(Integer id) {
		return new UserService().getUserById(id).getCompanyId();
	}

	public static String getSelectedCompanyIdByRole(Integer id) {
		return new RoleService().getRoleById(id).getCompanyId();
	}

	public static String getSelectedCompanyIdByPermission(Integer id) {
		return new PermissionService().getPermissionById(id).getCompanyId();
	}
}
