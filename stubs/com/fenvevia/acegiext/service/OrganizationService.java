// Stand-in for the com.fenvevia.acegiext library, which is not here (see README).
package com.fenvevia.acegiext.service;

import com.fenvevia.acegiext.domain.Organization;
import com.fenvevia.acegiext.domain.User;

import java.util.ArrayList;
import java.util.List;

public class OrganizationService {

	// the top-level organizations of the example's company, with its name
	// when it has one
	public List<Organization> getOrganizations(Organization example, int start,
			int end) {
		List<Organization> found = new ArrayList<Organization>();
		for (Organization organization : Store.ORGANIZATIONS.find(example
				.getCompanyId(), null)) {
			if (organization.getParentId() == null
					&& (example.getName() == null
							|| example.getName().length() == 0 || example
							.getName().equals(organization.getName()))) {
				found.add(organization);
			}
		}
		return Store.page(found, start, end);
	}

	public List<Organization> getChildren(String parentId) {
		return getChildren(Integer.valueOf(parentId));
	}

	public List<Organization> getChildren(Integer parentId) {
		List<Organization> children = new ArrayList<Organization>();
		for (Organization organization : Store.ORGANIZATIONS.find("all", null)) {
			if (parentId.equals(organization.getParentId())) {
				children.add(organization);
			}
		}
		return children;
	}

	// the organization with that id
	public Organization getParent(long id) {
		return Store.ORGANIZATIONS.get(Long.valueOf(id));
	}

	public Organization getOrganizationById(String id) {
		return Store.ORGANIZATIONS.get(id);
	}

	public Organization getOrganizationById(Integer id) {
		return Store.ORGANIZATIONS.get(id);
	}

	// one Boolean for each user id, in order: whether the user belongs
	public List<Boolean> hasUsersOrganization(Integer[] userIds,
			Integer organizationId) {
		Organization organization = Store.ORGANIZATIONS.get(organizationId);
		List<Boolean> result = new ArrayList<Boolean>();
		for (int i = 0; i < userIds.length; i++) {
			result.add(Boolean.valueOf(organization.linked(User.class)
					.contains(userIds[i])));
		}
		return result;
	}

	public void add(Organization organization, Object operator) {
		Store.ORGANIZATIONS.add(organization);
	}

	// the stored organization is the one that was changed: nothing is left to do
	public void update(Organization organization, Object operator) {
	}

	public void remove(Organization organization, Object operator) {
		Store.ORGANIZATIONS.remove(organization);
	}
}
