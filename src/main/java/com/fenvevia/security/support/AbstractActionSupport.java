package com.fenvevia.security.support;

import com.opensymphony.xwork2.ActionSupport;

public abstract class AbstractActionSupport extends ActionSupport {
}
