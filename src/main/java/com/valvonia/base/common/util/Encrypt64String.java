package com.valvonia.base.common.util;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/** Base64 of the UTF-8 text and back. */
public class Encrypt64String {

	public static String doBase64Encrypt(String str) {
		return str == null ? null : Base64.getEncoder().encodeToString(str.getBytes(StandardCharsets.UTF_8));
	}

	/** Null when the input is not Base64. */
	public static String doBase64Recovery(String str) {
		if (str == null) {
			return null;
		}
		try {
			return new String(Base64.getDecoder().decode(str.trim()), StandardCharsets.UTF_8);
		} catch (IllegalArgumentException e) {
			return null;
		}
	}
}
