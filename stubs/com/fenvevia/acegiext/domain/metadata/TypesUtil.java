// Stand-in for the com.fenvevia.acegiext library, which is not here (see README).
package com.fenvevia.acegiext.domain.metadata;

public class TypesUtil {

	// "string" for text types, "date" for dates and times, else "number"
	public static String getFieldTypeLabel(String fieldType) {
		String type = fieldType == null ? "" : fieldType.toUpperCase();
		if (type.endsWith("CHAR") || type.equals("TEXT")) {
			return "string";
		}
		if (type.startsWith("DATE") || type.startsWith("TIME")) {
			return "date";
		}
		return "number";
	}
}
