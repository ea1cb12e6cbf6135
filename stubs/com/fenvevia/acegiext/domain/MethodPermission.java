// Stand-in for the com.fenvevia.acegiext library, which is not here (see README).
package com.fenvevia.acegiext.domain;

public class MethodPermission extends MutablePermission {
}
