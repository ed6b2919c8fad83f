/*
 * Reads four USB descriptor files from the android_usb sysfs directory and stores each non-null
 * first line, trimmed, under the file's name. A failure on one property does not stop the others;
 * it is recorded under "ERROR", and a later failure replaces an earlier message.
 */
package app.deviceinfo;

import org.json.JSONException;
import org.json.JSONObject;

final class UsbInfo {
    private static final String[] USB_PROPERTIES = new String[]{
            "iManufacturer",
            "iProduct",
            "idProduct",
            "idVendor",
    };

    /**
     * Get USB descriptor information, if available.
     */
    public static JSONObject getUsbInfo() throws JSONException {
        final JSONObject result = new JSONObject();
        final String usbBasePath = "/sys/devices/virtual/android_usb/android0/";
        for (final String property : USB_PROPERTIES) {
            try {
                final String value = FileUtils.readFirstLine(usbBasePath + property);
                // When the read returns null, the key for that property is left out.
                if (value != null) {
                    result.put(property, value.trim());
                }
            } catch (Exception e) {
                result.put("ERROR", "Can't read data for " + property + " - " + e.getMessage());
            }
        }
        return result;
    }
}
