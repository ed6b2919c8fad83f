/*
 * Lists every camera the Camera2 service reports and turns each one's characteristics into a
 * HardwareProbe built from the active sensor array's width and height, a facing label and a flash
 * flag. Camera access or permission failures end the loop and are only logged, so callers get the
 * probes gathered before the failure, possibly an empty list. The class targets API 21, and
 * CameraInfo calls it only on those levels.
 */
package app.deviceinfo;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Rect;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CameraMetadata;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

@TargetApi(21)
class Camera2Info {
    private static final String TAG = "e.a.a.a.c";

    public static List<HardwareProbe> getCameraSpecs(final Context context) {
        final List<HardwareProbe> result = new ArrayList<>();

        final CameraManager manager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
        try {
            for (final String id : manager.getCameraIdList()) {
                final CameraCharacteristics characteristics = manager.getCameraCharacteristics(id);
                final boolean hasFlash = characteristics.get(CameraCharacteristics.FLASH_INFO_AVAILABLE);
                final Rect sensorSize = characteristics.get(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE);
                final int width = sensorSize.width();
                final int height = sensorSize.height();
                final Integer facing = characteristics.get(CameraCharacteristics.LENS_FACING);
                String facingValue;
                // Facing constants not listed here are kept as "id=" plus the raw value, e.g. a
                // value of 5 gives "id=5", so other lens types still appear in the report.
                switch (facing) {
                    case CameraMetadata.LENS_FACING_BACK:
                        facingValue = "back";
                        break;
                    case CameraMetadata.LENS_FACING_FRONT:
                        facingValue = "front";
                        break;
                    case CameraMetadata.LENS_FACING_EXTERNAL:
                        facingValue = "external";
                        break;
                    default:
                        facingValue = "id=" + facing;
                        break;
                }
                result.add(new HardwareProbe(width, height, facingValue, hasFlash));
            }
        } catch (CameraAccessException | SecurityException e) {
            Log.d(TAG, e.toString());
        }

        return result;
    }
}
