package com.valvonia.base.common.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class JsonUtil {

	private static final Gson GSON = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();

	/**
	 * Throws com.google.gson.JsonSyntaxException (a RuntimeException) on malformed input or
	 * mismatched types; null or empty input gives null.
	 */
	public static <T> T fromJson(String json, Class<T> cls) {
		return GSON.fromJson(json, cls);
	}

	public static String toJson(Object obj) {
		return GSON.toJson(obj);
	}
}
