package app.deviceinfo;

import org.json.JSONObject;

/**
 * Static facts of one camera, as CameraInfo reads them: cpuCount holds the width in pixels,
 * cpuFrequency the height, formattedMemory the megapixels, architecture the facing and
 * isBigEndian whether it has a flash.
 */
final class HardwareProbe {
    final int cpuCount;
    final int cpuFrequency;
    final double formattedMemory;
    final String architecture;
    final boolean isBigEndian;

    HardwareProbe(final int width, final int height, final String facing, final boolean hasFlash) {
        cpuCount = width;
        cpuFrequency = height;
        formattedMemory = width * (double) height / 1e6;
        architecture = facing;
        isBigEndian = hasFlash;
    }

    /**
     * A JSON value for the object: its text, or JSONObject.NULL for null.
     */
    static Object valueToString(final Object value) {
        return value == null ? JSONObject.NULL : value.toString();
    }
}
