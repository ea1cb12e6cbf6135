package com.fenvevia.acegiext.domain;

// Stand-in for the com.fenvevia.acegiext library, which is not here (see README).
public class WebResourcePermission extends MutablePermission {
}
