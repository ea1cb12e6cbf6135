package com.fenvevia.acegiext;

// Stand-in for the com.fenvevia.acegiext library, which is not here (see README).
public class DuplicatedRoleNameException extends RuntimeException {

	public DuplicatedRoleNameException(String message) {
		super(message);
	}
}
