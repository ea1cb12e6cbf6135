// Stand-in for the com.fenvevia.acegiext library, which is not here (see README).
package com.fenvevia.acegiext.service;

import com.fenvevia.acegiext.domain.Resource;
import com.fenvevia.acegiext.domain.ResourceType;

import java.util.ArrayList;
import java.util.List;

public class ResourceService {

	public int countResourcesByCompanyId(String companyId) {
		return Store.RESOURCES.find(companyId, null).size();
	}

	public List<Resource> getResourcesByCompanyId(String companyId, int start,
			int end) {
		return Store.page(Store.RESOURCES.find(companyId, null), start, end);
	}

	public List<Resource> getResourceByType(ResourceType type,
			String companyId, int start, int end) {
		return Store.page(find(type.name(), null, companyId), start, end);
	}

	public int countResourcesByTypeAndPartName(String type, String partName,
			String companyId) {
		return find(type, partName, companyId).size();
	}

	public List<Resource> getResourcesByTypeAndPartName(String type,
			String partName, String companyId, int start, int end) {
		return Store.page(find(type, partName, companyId), start, end);
	}

	// a null or empty type filters nothing
	private List<Resource> find(String type, String partName, String companyId) {
		List<Resource> found = new ArrayList<Resource>();
		for (Resource resource : Store.RESOURCES.find(companyId, partName)) {
			if (type == null || type.length() == 0
					|| resource.getType().name().equalsIgnoreCase(type)) {
				found.add(resource);
			}
		}
		return found;
	}

	public Resource getResourceById(Integer id) {
		return Store.RESOURCES.get(id);
	}

	public void add(Resource resource) {
		Store.RESOURCES.add(resource);
	}

	// the stored resource is the one that was changed: nothing is left to do
	public void update(Resource resource) {
	}

	public void remove(Resource resource) {
		Store.RESOURCES.remove(resource);
	}
}
