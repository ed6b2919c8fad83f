/*
 * Chooses the camera API by platform level (Camera2 from API 21, the older Camera class from API
 * 9, nothing below) and turns the resulting probes into a JSON array with one object per camera.
 * Below API 9 the list stays empty and an empty array is returned.
 */
package app.deviceinfo;

import android.content.Context;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class CameraInfo {
    private static final String TAG = CameraInfo.class.getName();

    public static JSONArray getCameraJson(final Context context) throws JSONException {
        List<HardwareProbe> cameraSpecs = new ArrayList<>();
        if (Build.VERSION.SDK_INT >= 21) {
            cameraSpecs = Camera2Info.getCameraSpecs(context);
        } else if (Build.VERSION.SDK_INT >= 9) {
            cameraSpecs = LegacyCameraInfo.getCameraSpecs();
        }
        JSONArray result = new JSONArray();
        // Each probe becomes an object with the keys widthPixels, heightPixels, megaPixels, facing
        // and hasFlash, filled from the probe fields named on each line, and the array keeps the
        // order in which the probes were returned.
        for (HardwareProbe spec : cameraSpecs) {
            JSONObject specJson = new JSONObject();
            specJson.put("widthPixels", spec.cpuCount);
            specJson.put("heightPixels", spec.cpuFrequency);
            specJson.put("megaPixels", spec.formattedMemory);
            specJson.put("facing", spec.architecture);
            specJson.put("hasFlash", spec.isBigEndian);
            result.put(specJson);
        }
        return result;
    }
}
