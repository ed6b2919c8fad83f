package com.raltatia.datacollection.config;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Wraps a JSONObject so each lookup returns a fallback instead of throwing when the key is missing
 * or holds the wrong type.
 */
final class SafeJson
{
    private JSONObject js;
    
    SafeJson(final JSONObject js) {
        this.js = js;
    }
    
    final int getInt(final String s, final int n) {
        return optInt(this.js, s, n);
    }
    
    final long getLong(final String s, final long n) {
        return optLong(this.js, s, n);
    }
    
    /**
     * Catches any Exception, so a null wrapped object also gives the default; the String and JSON
     * getters catch only JSONException.
     */
    private static long optLong(final JSONObject jsonObject, final String s, final long n) {
        try {
            return jsonObject.getLong(s);
        }
        catch (Exception ex) {
            return n;
        }
    }
    
    final String getString(final String s) {
        try {
            return this.js.getString(s);
        }
        catch (JSONException ex) {
            return "";
        }
    }
    
    final String getString(final String s, final String s2) {
        try {
            return this.js.getString(s);
        }
        catch (JSONException ex) {
            return s2;
        }
    }
    
    private static int optInt(final JSONObject jsonObject, final String s, final int n) {
        try {
            return jsonObject.getInt(s);
        }
        catch (Exception ex) {
            return n;
        }
    }
    
    final boolean getBoolean(final String s, final boolean b) {
        try {
            return this.js.getBoolean(s);
        }
        catch (Exception ex) {
            return b;
        }
    }
    
    final JSONObject getJSONObject(final String s) {
        try {
            return this.js.getJSONObject(s);
        }
        catch (JSONException ex) {
            // A new empty object on each miss, so callers never get null and never share the
            // result.
            return new JSONObject();
        }
    }
    
    final JSONArray getJSONArray(final String s) {
        try {
            return this.js.getJSONArray(s);
        }
        catch (JSONException ex) {
            final StringBuilder sb = new StringBuilder("getJSONArray() called with: name = [");
            sb.append(s);
            sb.append("]");
            // A missing or non-array key gives a new empty array, so callers can iterate without a
            // null check.
            return new JSONArray();
        }
    }
}
