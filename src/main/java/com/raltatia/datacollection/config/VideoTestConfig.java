package com.raltatia.datacollection.config;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Video test settings read from JSON. Absent or mistyped fields become 0 or an empty string
 * instead of throwing.
 */
public class VideoTestConfig
{
    int probability;
    public String quality;
    public String resource;
    public String routine;
    
    public VideoTestConfig(final JSONObject jsonObject) {
        this.probability = optInt(jsonObject, "probability");
        this.routine = optString(jsonObject, "routine");
        this.resource = optString(jsonObject, "resource");
        this.quality = optString(jsonObject, "quality");
    }
    
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("VideoTestConfig{probability=");
        sb.append(this.probability);
        sb.append(", routine='");
        sb.append(this.routine);
        sb.append('\'');
        sb.append(", resource='");
        sb.append(this.resource);
        sb.append('\'');
        sb.append(", quality='");
        sb.append(this.quality);
        sb.append('\'');
        sb.append('}');
        return sb.toString();
    }
    
    private static int optInt(final JSONObject jsonObject, final String s) {
        // The has() check returns the default for a missing key without raising an exception.
        if (!jsonObject.has(s)) {
            return 0;
        }
        try {
            return jsonObject.getInt(s);
        }
        catch (JSONException ex) {
            return 0;
        }
    }
    
    private static String optString(final JSONObject jsonObject, final String s) {
        // Same pattern as optInt: a missing key or a failed read both give an empty string.
        if (!jsonObject.has(s)) {
            return "";
        }
        try {
            return jsonObject.getString(s);
        }
        catch (JSONException ex) {
            return "";
        }
    }
}
