// Stand-in for the com.fenvevia.acegiext library, which is not here (see README).
package com.fenvevia.acegiext.service;

// Only injected: no action calls it.
public class FieldMetaDataService {
}
