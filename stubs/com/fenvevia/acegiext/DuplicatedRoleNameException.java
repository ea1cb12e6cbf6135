// Stand-in for the com.fenvevia.acegiext library, which is not here (see README).
package com.fenvevia.acegiext;

public class DuplicatedRoleNameException extends RuntimeException {

	public DuplicatedRoleNameException(String message) {
		super(message);
	}
}
