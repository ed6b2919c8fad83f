/*
 * Reports total memory as a one-key JSON object, memTotal, in kilobytes. Older platforms parse the
 * kernel's /proc/meminfo, and newer ones ask ActivityManager.
 */
package app.deviceinfo;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;

import org.json.JSONException;
import org.json.JSONObject;

final class MemInfo {

    public static JSONObject getMemoryJson(Context context) throws JSONException {
        final JSONObject memJson = new JSONObject();
        // MemoryInfo.totalMem only exists from Jelly Bean on, so earlier releases scan the kernel
        // file instead.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            for (String key : FileUtils.readLines("/proc/meminfo")) {
                key = key.toLowerCase();
                if (key.contains("memtotal")) {
                    // A line such as "MemTotal:  2048000 kB" is lowercased and split into two
                    // parts, so the stored value is the string "2048000 kb" with its unit. If no
                    // line matches, the object stays empty.
                    final String[] segments = key.split(":");
                    if (segments.length == 2) {
                        memJson.put("memTotal", segments[1].trim());
                        break;
                    }
                }
            }
        } else {
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
            activityManager.getMemoryInfo(memInfo);
            // totalMem is in bytes, and dividing by 1024 gives kilobytes stored as a number. For
            // example, 2147483648 bytes becomes 2097152.
            memJson.put("memTotal", memInfo.totalMem / 1024);
        }
        return memJson;
    }

}
