package com.raltatia.datacollection.scheduler;

import com.raltatia.datacollection.measurements.info.DeviceInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The daily upload's body: every DeviceInfo value under its key's name.
 */
final class DailyPayload {

    private DailyPayload() {
    }

    static JSONObject create() {
        JSONObject payload = new JSONObject();
        for (DeviceInfo.DeviceInfoKey key : DeviceInfo.DeviceInfoKey.values()) {
            try {
                payload.put(key.getName(), DeviceInfo.getValue(key));
            } catch (JSONException e) {
                // put fails only for a null name or a non-finite number; neither occurs here.
            }
        }
        return payload;
    }
}
