package com.fenvevia.security.vo;

import com.fenvevia.acegiext.domain.User;

/**
 * Holds a user and whether that user is mapped in a role.
 */
public class MapUserVo {
	private User user;
	private boolean isMappedInRole;
	/**
	 * @return the isMappedInRole
	 */
	public boolean getIsMappedInRole() {
		return isMappedInRole;
	}
	
	/**
	 * @param isMappedInRole the isMappedInRole to set
	 */
	public void setIsMappedInRole(boolean isMappedInRole) {
		this.isMappedInRole = isMappedInRole;
	}
	
	/**
	 * @return the user
	 */
	public User getUser() {
		return user;
	}
	
	/**
	 * @param user the user to set
	 */
	public void setUser(User user) {
		this.user = user;
	}
	
	public MapUserVo(User user, boolean isMappedInRole) {
		super();
		this.user = user;
		this.isMappedInRole = isMappedInRole;
	}
	
	/**
	 * A user given alone counts as not mapped in the role.
	 */
	public MapUserVo(User user){
		this.user = user;
		this.isMappedInRole = false;
	}
	
}
