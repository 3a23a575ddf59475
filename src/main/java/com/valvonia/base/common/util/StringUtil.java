package com.valvonia.base.common.util;

import java.security.MessageDigest;
import java.util.regex.Pattern;

public class StringUtil {

	/** Anything other than Chinese characters, letters, digits and underscore. */
	private static final Pattern SPECIAL_SIGN = Pattern.compile("[^\\u4e00-\\u9fa5a-zA-Z0-9_]");

	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	public static boolean isNotEmpty(String str) {
		return !isEmpty(str);
	}

	/** True when the string is null, empty or only whitespace. */
	public static boolean isBlank(String str) {
		return str == null || str.trim().length() == 0;
	}

	public static boolean isNotBlank(String str) {
		return !isBlank(str);
	}

	public static boolean isEmptyObj(Object obj) {
		return obj == null || obj.toString().length() == 0;
	}

	public static boolean isNotEmptyObj(Object obj) {
		return !isEmptyObj(obj);
	}

	/** Lowercase 32-character hex MD5 of the UTF-8 bytes; null in, null out. */
	public static String getMd5Value(String str) {
		if (str == null) {
			return null;
		}
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder(32);
			for (byte b : digest) {
				sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** Turns the HTML entities the server escapes back into their characters; null gives "". */
	public static String changeToHtml(String str) {
		if (str == null) {
			return "";
		}
		return str.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"")
				.replace("&#39;", "'").replace("&apos;", "'").replace("&nbsp;", " ")
				.replace("&amp;", "&");
	}

	/** The first len characters; null gives "". */
	public static String subString(String str, int len) {
		if (str == null) {
			return "";
		}
		return str.length() > len ? str.substring(0, len) : str;
	}

	/** Removes spaces, tabs and line breaks. */
	public static String replaceBlank(String str) {
		return str == null ? "" : str.replaceAll("\\s", "");
	}

	public static boolean isIncludeSpecailSign(String str) {
		return str != null && SPECIAL_SIGN.matcher(str).find();
	}
}
