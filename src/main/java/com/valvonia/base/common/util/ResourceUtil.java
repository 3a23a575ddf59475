/*
 * Static shortcuts that look up values in the Resources of the BaseApplication singleton, so
 * callers need no Context. The application instance must exist before any call. getResourceHashMap
 * walks a compiled XML resource with a pull parser and gathers the attributes of its entry
 * elements into a map.
 */
package com.valvonia.base.common.util;

import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.drawable.Drawable;

import com.valvonia.base.common.base.application.BaseApplication;

import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

/**
 * Reads the application's resources (the skin-aware BaseResource for drawables and colours).
 */
public class ResourceUtil {

	/**
	 * Looked up on every call rather than cached, so each call uses whatever Resources the
	 * application returns at that moment.
	 */
	private static Resources getResources() {
		return BaseApplication.getInstance().getResources();
	}

	public static String getResourceString(int resID) {
		return getResources().getString(resID);
	}

	public static int getResourceInteger(int resID) {
		return getResources().getInteger(resID);
	}

	public static int getResourceColor(int resID) {
		return getResources().getColor(resID);
	}

	public static String[] getResourceStringArray(int resID) {
		return getResources().getStringArray(resID);
	}

	public static int[] getResourceIntArray(int resID) {
		return getResources().getIntArray(resID);
	}

	public static Drawable getResourceDrawable(int resID) {
		return getResources().getDrawable(resID);
	}

	/**
	 * Reads an xml resource of the form
	 * &lt;map&gt;&lt;entry key="k" value="v"/&gt;...&lt;/map&gt; into a map.
	 */
	public static Map<String, String> getResourceHashMap(int xmlResID) {
		Map<String, String> map = new HashMap<String, String>();
		XmlResourceParser parser = getResources().getXml(xmlResID);
		try {
			int type;
			while ((type = parser.next()) != XmlPullParser.END_DOCUMENT) {
				// Only start tags named entry count; the root and any other tags are skipped, so
				// nesting does not matter.
				if (type == XmlPullParser.START_TAG && "entry".equals(parser.getName())) {
					String key = parser.getAttributeValue(null, "key");
					// An entry without a key is skipped, and one without a value stores null. A
					// repeated key keeps the last value: key a with values 1 and then 2 gives a=2.
					if (key != null) {
						map.put(key, parser.getAttributeValue(null, "value"));
					}
				}
			}
		} catch (Exception e) {
			// Parser and I/O failures come back as the unchecked Resources.NotFoundException, so
			// callers handle no checked exception.
			throw new Resources.NotFoundException("bad map xml " + xmlResID + ": " + e);
		} finally {
			// The parser is closed on both paths, including after a failure.
			parser.close();
		}
		return map;
	}
}
