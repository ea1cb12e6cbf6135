/*
 * An empty action whose behaviour all comes from AbstractActionSupport.
 */
package com.fenvevia.security.action;

import com.fenvevia.security.support.AbstractActionSupport;

public class UserDetailAction extends AbstractActionSupport {
}
