// Stand-in for the app's server (stubs/server), written from the app's own client code:
// a small JSON helper over gson's JsonObject, used for the stored records and every reply.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

final class J {
	static final Gson GSON = new Gson();

	private J() {
	}

	/** An object from key, value pairs; values may be String, Number, Boolean, JsonElement, collections or null. */
	static JsonObject o(Object... kv) {
		JsonObject o = new JsonObject();
		for (int i = 0; i + 1 < kv.length; i += 2) {
			o.add((String) kv[i], v(kv[i + 1]));
		}
		return o;
	}

	static JsonElement v(Object x) {
		if (x == null) {
			return JsonNull.INSTANCE;
		}
		if (x instanceof JsonElement) {
			return (JsonElement) x;
		}
		if (x instanceof String) {
			return new JsonPrimitive((String) x);
		}
		if (x instanceof Number) {
			return new JsonPrimitive((Number) x);
		}
		if (x instanceof Boolean) {
			return new JsonPrimitive((Boolean) x);
		}
		if (x instanceof Collection) {
			JsonArray a = new JsonArray();
			for (Object e : (Collection<?>) x) {
				a.add(v(e));
			}
			return a;
		}
		if (x instanceof Map) {
			JsonObject o = new JsonObject();
			for (Map.Entry<?, ?> e : ((Map<?, ?>) x).entrySet()) {
				o.add(String.valueOf(e.getKey()), v(e.getValue()));
			}
			return o;
		}
		return GSON.toJsonTree(x);
	}

	static JsonObject parse(String s) {
		return JsonParser.parseString(s).getAsJsonObject();
	}

	/** The string value of a key, or null when absent or null. */
	static String s(JsonObject o, String k) {
		JsonElement e = o == null ? null : o.get(k);
		return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
	}

	static int i(JsonObject o, String k, int def) {
		try {
			String s = s(o, k);
			return s == null ? def : (int) Double.parseDouble(s);
		} catch (NumberFormatException e) {
			return def;
		}
	}

	static boolean b(JsonObject o, String k) {
		return "true".equals(s(o, k)) || "1".equals(s(o, k));
	}

	static List<JsonObject> list(JsonObject o, String k) {
		List<JsonObject> l = new ArrayList<JsonObject>();
		if (o != null && o.has(k) && o.get(k).isJsonArray()) {
			for (JsonElement e : o.getAsJsonArray(k)) {
				l.add(e.getAsJsonObject());
			}
		}
		return l;
	}

	/** A deep copy without the keys starting with "_", which hold server-only state. */
	static JsonObject pub(JsonObject o) {
		JsonObject c = new JsonObject();
		for (Map.Entry<String, JsonElement> e : o.entrySet()) {
			if (e.getKey().startsWith("_")) {
				continue;
			}
			JsonElement v = e.getValue();
			c.add(e.getKey(), v.isJsonObject() ? pub(v.getAsJsonObject()) : v.deepCopy());
		}
		return c;
	}

	/** Copies of the records from index (page-1)*size, at most size of them. */
	static JsonArray page(List<JsonObject> l, int page, int size) {
		JsonArray a = new JsonArray();
		int from = Math.max(0, (Math.max(page, 1) - 1) * size);
		for (int i = from; i < l.size() && i < from + size; i++) {
			a.add(pub(l.get(i)));
		}
		return a;
	}

	static boolean last(List<?> l, int page, int size) {
		return Math.max(page, 1) * size >= l.size();
	}

	/** The envelope the app reads: successful, state, message, data, plus any top-level extras. */
	static JsonObject ok(String message, Object data, Object... extra) {
		JsonObject o = o("successful", true, "state", "200", "message", message, "data", data);
		for (int i = 0; i + 1 < extra.length; i += 2) {
			o.add((String) extra[i], v(extra[i + 1]));
		}
		return o;
	}

	/**
	 * A refusal. Its data is "": a reply whose model expects an object or a list there does not
	 * parse as that model, so the app's handlers take it to their error-code path, the one that
	 * reads the state ("301", "0", "1011", "9001").
	 */
	static JsonObject fail(String state, String message) {
		return o("successful", false, "state", state, "message", message, "data", "");
	}
}
