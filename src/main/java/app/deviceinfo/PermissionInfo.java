/*
 * Maps each permission the app requests to whether it is currently granted, returned as a JSON
 * object of booleans keyed by permission name. Below Android M, or if the package lookup fails,
 * the object is returned empty.
 */
package app.deviceinfo;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

class PermissionInfo {

    private static final String logTag = "e.a.a.a.v";

    public static JSONObject getPermissions(Context context) throws JSONException {
        JSONObject permJson = new JSONObject();
        // Context.checkSelfPermission and runtime grants begin at M, so earlier releases report
        // nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                final String packageName = context.getPackageName();
                final PackageManager pm = context.getPackageManager();
                PackageInfo packageInfo = pm.getPackageInfo(packageName, PackageManager.GET_PERMISSIONS);
                for(String permission : packageInfo.requestedPermissions) {
                    permJson.put(permission, context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED);
                }
            }catch (PackageManager.NameNotFoundException ex) {
                // The lookup failure is only logged, and because it happens before any put, the
                // empty object is returned.
                Log.d(logTag, ex.toString());
            }
        }
        return permJson;
    }

}
