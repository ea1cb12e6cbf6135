package com.fenvevia.security.util;

import org.apache.commons.codec.digest.DigestUtils;

public class EncryptUtils {

	// lower-case hex MD5 of the string's UTF-8 bytes
	public static String md5(String text) {
		return DigestUtils.md5Hex(text);
	}
}
