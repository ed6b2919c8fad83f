/*
 * Opens each camera with the pre-Camera2 API to read its widest supported picture size, its facing
 * and its flash support, and returns one HardwareProbe for each camera that reports a picture
 * size. Cameras are opened and released one at a time; a runtime failure on one camera, such as it
 * being in use, is logged and the loop moves to the next. CameraInfo uses it on API 9 to 20.
 */
package app.deviceinfo;

import android.annotation.TargetApi;
import android.hardware.Camera;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

@TargetApi(9)
class LegacyCameraInfo {
    private static final String TAG = "e.a.a.a.b";

    public static List<HardwareProbe> getCameraSpecs() {
        final List<HardwareProbe> result = new ArrayList<>();

        final int numberOfCameras = Camera.getNumberOfCameras();
        for (int i = 0; i < numberOfCameras; i++) {
            Camera camera = null;
            try {
                // The parameters can only be read from an opened camera; the finally block
                // releases it on every path so the next open can succeed.
                camera = Camera.open(i);
                final Camera.Parameters params = camera.getParameters();
                final List<Camera.Size> supportedSizes = params.getSupportedPictureSizes();
                Camera.Size largestSize = null;
                // The largest might not be first in the list.
                for (int x = 0; x < supportedSizes.size(); x++) {
                    final Camera.Size size = supportedSizes.get(x);
                    if (largestSize == null || size.width > largestSize.width) {
                        largestSize = size;
                    }
                }
                // A camera that lists no picture sizes adds no probe.
                if (largestSize != null) {
                    final int width = largestSize.width;
                    final int height = largestSize.height;
                    final Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
                    Camera.getCameraInfo(i, cameraInfo);
                    final String facing;
                    switch (cameraInfo.facing) {
                        case Camera.CameraInfo.CAMERA_FACING_BACK:
                            facing = "back";
                            break;
                        case Camera.CameraInfo.CAMERA_FACING_FRONT:
                            facing = "front";
                            break;
                        default:
                            facing = "id=" + cameraInfo.facing;
                            break;
                    }
                    final List<String> supportedFlashModes = params.getSupportedFlashModes();
                    // Flash counts as present only when the mode list is non-null, non-empty and
                    // not just "off": ["off"] gives false, ["off", "torch"] gives true, and null
                    // gives false.
                    final boolean hasFlash = supportedFlashModes != null &&
                            !supportedFlashModes.isEmpty() &&
                            !(supportedFlashModes.size() == 1 &&
                                    supportedFlashModes.get(0).equals(Camera.Parameters.FLASH_MODE_OFF));

                    result.add(new HardwareProbe(width, height, facing, hasFlash));
                }
            } catch (RuntimeException e) {
                // This catch is inside the loop, so a failing camera only skips itself.
                Log.d(TAG, e.toString());
            } finally {
                if (camera != null) {
                    camera.release();
                }
            }
        }

        return result;
    }
}
