package com.branevel.core.util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;
import java.util.Map;

/** Turns a report map, with nested maps and lists, into JSON. */
public class ReportHelper {

    public static Object to(Map<String, ?> report) throws JSONException {
        JSONObject json = new JSONObject();
        for (Map.Entry<String, ?> entry : report.entrySet()) {
            json.put(entry.getKey(), toValue(entry.getValue()));
        }
        return json;
    }

    @SuppressWarnings("unchecked")
    private static Object toValue(Object value) throws JSONException {
        if (value instanceof Map) {
            return to((Map<String, ?>) value);
        }
        if (value instanceof List) {
            JSONArray array = new JSONArray();
            for (Object item : (List<?>) value) {
                array.put(toValue(item));
            }
            return array;
        }
        return value == null ? JSONObject.NULL : value;
    }
}
