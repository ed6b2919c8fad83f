/*
 * Checks three root indicators: an su binary reported by which, a Superuser.apk in /system/app,
 * and test-keys in the build tags. It records each indicator, plus their OR as isRooted, in a JSON
 * object.
 */
package app.deviceinfo;

import android.os.Build;
import android.util.Log;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

final class RootInfo {

    private static final String logTag = "e.a.a.a.w";

    protected static JSONObject getRootInfo() throws JSONException {
        JSONObject rootJson = new JSONObject();
        // Any non-empty command output counts as su being found, and empty output means not found.
        boolean isSudo = !ShellCommand.runCommand("which su").isEmpty();
        boolean isSuperuserApp = isSuperuserApkPresent();
        String buildTags = android.os.Build.TAGS;
        // Build.TAGS may be null, so it is null-checked before contains is called.
        boolean isTestKeys = buildTags != null && buildTags.contains("test-keys");
        boolean isRooted = isSudo || isSuperuserApp || isTestKeys;
        rootJson.put("isSudo", isSudo);
        rootJson.put("isSuperuserApp", isSuperuserApp);
        rootJson.put("isTestKeys", isTestKeys);
        rootJson.put("isRooted", isRooted);
        return rootJson;
    }

    private static boolean isSuperuserApkPresent() {
        try {
            if (new File("/system/app/Superuser.apk").exists()) {
                return true;
            }
        } catch (Exception ex) {
            // Any exception from the file check is logged and treated as the APK being absent, so
            // it can never set the flag.
            Log.d(logTag, ex.toString());
        }
        return false;
    }

}
