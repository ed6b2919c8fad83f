/*
 * Sums storage capacity across volumes into an internal total for non-removable volumes and an
 * external total for removable ones, both in megabytes, from Android N on. From Honeycomb on, it
 * also records whether external storage is emulated. Each volume's capacity comes from StatFs on a
 * path read by reflection from the volume's mPath field. A StatFs failure is recorded on the
 * DataCollector, and that volume counts as zero.
 */
package app.deviceinfo;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.util.Log;

import java.io.File;
import java.lang.reflect.Field;

import org.json.JSONException;
import org.json.JSONObject;

class StorageInfo {

    private static final String logTag = "e.a.a.a.z";

    public static JSONObject getStorageInfo(Context context, DataCollector dataCollector) throws JSONException {
        JSONObject storageJson = new JSONObject();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            StorageManager storageManager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
            // Longs hold the byte totals because a single volume of a few gigabytes already
            // exceeds the int range.
            long totalInternalBytes = 0;
            long totalExternalBytes = 0;
            for (StorageVolume volume : storageManager.getStorageVolumes()) {
                if (volume.isRemovable()) {
                    totalExternalBytes += getVolumeCapacity(volume, dataCollector);
                } else {
                    totalInternalBytes += getVolumeCapacity(volume, dataCollector);
                }
            }
            // Integer division truncates to whole megabytes. For example, 1610612736 bytes /
            // 1048576 = 1536 MB, and any remainder below 1 MB is dropped.
            storageJson.put("maxInternalStorageMB", totalInternalBytes / (1024 * 1024));
            storageJson.put("maxExternalStorageMB", totalExternalBytes / (1024 * 1024));
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            storageJson.put("isExternalStorageEmulated", Environment.isExternalStorageEmulated());
        }
        return storageJson;
    }

    private static long getVolumeCapacity(StorageVolume volume, DataCollector dataCollector) {
        final String volumePath = getVolumePath(volume);
        long result;
        try {
            // StatFs reports an unusable path with IllegalArgumentException, which is caught so
            // that one bad volume adds 0 instead of ending the whole report.
            StatFs statFs = new StatFs(volumePath);
            // getTotalBytes exists from Jelly Bean MR2. Before that, the block size is cast to
            // long before multiplying, so 4096 × 1000000 blocks = 4096000000 does not overflow
            // int's 2147483647.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                result = statFs.getTotalBytes();
            } else { // Deprecated
                result = (long) statFs.getBlockSize() * statFs.getBlockCount();
            }
        } catch (IllegalArgumentException ex) {
            dataCollector.addError("could not get storage capacity for: " + volumePath);
            dataCollector.logException(ex);
            result = 0;
        }
        return result;
    }

    @TargetApi(Build.VERSION_CODES.N)
    private static String getVolumePath(StorageVolume volume) {
        // The empty string is returned below N, when the field read fails, or when the field holds
        // null.
        String result = "";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // Read the volume's path from its private field
            try {
                // mPath is private, so setAccessible(true) is needed before get can read it. A
                // missing or inaccessible field is only logged.
                Field fieldMPath = StorageVolume.class.getDeclaredField("mPath");
                fieldMPath.setAccessible(true);
                File path = (File) fieldMPath.get(volume);
                result = path != null ? path.getPath() : "";
            } catch (NoSuchFieldException | IllegalAccessException ex) {
                Log.d(logTag, ex.getMessage());
            }

        }
        return result;
    }

}
