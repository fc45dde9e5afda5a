package cn.melrimex.mc.framwork.utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class JsonUtils {

	/** A JSONObject for "{...}", a JSONArray for "[...]", otherwise the text itself. */
	public static Object parseString(String text) {
		if (text == null)
			return null;
		String trimmed = text.trim();
		try {
			if (trimmed.startsWith("{"))
				return new JSONObject(trimmed);
			if (trimmed.startsWith("["))
				return new JSONArray(trimmed);
		} catch (JSONException e) {
			// not JSON after all: handed back as text
		}
		return text;
	}

	/** The object as a map; nested objects become maps, arrays lists, JSON null null. */
	public static Map<String, Object> toMap(JSONObject json) throws JSONException {
		Map<String, Object> map = new HashMap<String, Object>();
		Iterator<String> keys = json.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			map.put(key, toJava(json.get(key)));
		}
		return map;
	}

	private static Object toJava(Object value) throws JSONException {
		if (value instanceof JSONObject)
			return toMap((JSONObject) value);
		if (value instanceof JSONArray) {
			JSONArray array = (JSONArray) value;
			List<Object> list = new ArrayList<Object>();
			for (int i = 0; i < array.length(); i++)
				list.add(toJava(array.get(i)));
			return list;
		}
		return value == JSONObject.NULL ? null : value;
	}
}
