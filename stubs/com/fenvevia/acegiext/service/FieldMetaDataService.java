package com.fenvevia.acegiext.service;

// Stand-in for the com.fenvevia.acegiext library, which is not here (see README).
// Only injected: no action calls it.
public class FieldMetaDataService {
}
