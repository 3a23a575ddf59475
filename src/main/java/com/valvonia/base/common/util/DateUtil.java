package com.valvonia.base.common.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil {

	public static final String DEFAULT_PATTERN = "yyyy-MM-dd HH:mm:ss";
	public static final String DATE_PATTERN = "yyyy-MM-dd";

	/** Patterns convertToDate tries, longest first. */
	private static final String[] PATTERNS = { DEFAULT_PATTERN, "yyyy-MM-dd HH:mm", DATE_PATTERN,
			"yyyy/MM/dd HH:mm:ss", "yyyy/MM/dd" };

	public static String getCurrentDate(String pattern) {
		return formatDate(new Date(), pattern);
	}

	public static Date getCurrentTiemWithDate() {
		return new Date();
	}

	/** Null date gives null. */
	public static String formatDate(Date date, String pattern) {
		if (date == null) {
			return null;
		}
		return new SimpleDateFormat(pattern == null ? DEFAULT_PATTERN : pattern).format(date);
	}

	/** Parses with the pattern (null means yyyy-MM-dd HH:mm:ss); null when it does not parse. */
	public static Date str2Date(String str, String pattern) {
		if (str == null) {
			return null;
		}
		try {
			return new SimpleDateFormat(pattern == null ? DEFAULT_PATTERN : pattern).parse(str.trim());
		} catch (ParseException e) {
			return null;
		}
	}

	public static Date strConvertToDate(String str, String pattern) {
		return str2Date(str, pattern);
	}

	/** Epoch milliseconds as digits, or a date in one of the usual patterns; else null. */
	public static Date convertToDate(String str) {
		if (StringUtil.isBlank(str)) {
			return null;
		}
		str = str.trim();
		if (str.matches("\\d{9,}")) {
			return new Date(Long.parseLong(str));
		}
		for (String pattern : PATTERNS) {
			SimpleDateFormat format = new SimpleDateFormat(pattern);
			format.setLenient(false);
			try {
				return format.parse(str);
			} catch (ParseException e) {
				// try the next pattern
			}
		}
		return null;
	}

	/** The date (as convertToDate reads it) in the pattern; the input itself when it does not parse. */
	public static String formatDateString(String str, String pattern) {
		Date date = convertToDate(str);
		return date == null ? str : formatDate(date, pattern);
	}

	public static String formatDateString(String str) {
		return formatDateString(str, DATE_PATTERN);
	}
}
