package com.branevel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Turns a JSON config into a {@link MapSettings} tree: objects become sections, arrays lists.
 */
final class JsonReader {

    private JsonReader() {
    }

    static MapSettings read(JSONObject json) throws JSONException {
        return read(json, null);
    }

    private static MapSettings read(JSONObject json, Bundle2 parent) throws JSONException {
        Map<String, Object> values = new HashMap<>();
        MapSettings settings = new MapSettings(values, parent);
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            values.put(key, convert(json.get(key), settings));
        }
        return settings;
    }

    private static Object convert(Object value, Bundle2 parent) throws JSONException {
        if (value instanceof JSONObject) {
            return read((JSONObject) value, parent);
        }
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            List<Object> list = new ArrayList<>(array.length());
            for (int i = 0; i < array.length(); i++) {
                list.add(convert(array.get(i), parent));
            }
            return list;
        }
        return value == JSONObject.NULL ? null : value;
    }
}
