/*
 * Empty abstract base class that declares no members of its own.
 */
package com.fenvevia.security.support;

public abstract class AbstractActionSupport {
}
