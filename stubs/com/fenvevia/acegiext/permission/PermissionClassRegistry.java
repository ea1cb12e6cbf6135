// Stand-in for the com.fenvevia.acegiext library, which is not here (see README).
package com.fenvevia.acegiext.permission;

import com.fenvevia.acegiext.domain.MethodPermission;
import com.fenvevia.acegiext.domain.ModelPermission;
import com.fenvevia.acegiext.domain.Resource;
import com.fenvevia.acegiext.domain.UrlPermission;
import com.fenvevia.acegiext.domain.WebResourcePermission;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

// The actions of each permission kind, each a Resource named after it.
public class PermissionClassRegistry {
	private static final Map<Class, Map<String, Resource>> ACTIONS = new HashMap<Class, Map<String, Resource>>();

	static {
		register(UrlPermission.class, "view");
		register(MethodPermission.class, "view", "execute");
		register(WebResourcePermission.class, "view");
		register(ModelPermission.class, "view", "create", "update", "delete");
	}

	private static void register(Class kind, String... actions) {
		Map<String, Resource> resources = new LinkedHashMap<String, Resource>();
		for (String action : actions) {
			resources.put(action, new Resource(action, null, null, action));
		}
		ACTIONS.put(kind, resources);
	}

	// null for a kind that is not registered
	public static Map<String, Resource> fetchActions(Class kind) {
		return ACTIONS.get(kind);
	}
}
