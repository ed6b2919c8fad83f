/*
 * Returns the content and path of the first customer.prop file, in the listed order, whose text is
 * non-empty; if neither path gives text the returned object has no keys. The break stops a later
 * path from overwriting an earlier hit.
 */
package app.deviceinfo;

import org.json.JSONException;
import org.json.JSONObject;

final class CustomerProp {
    private static final String[] CUSTOMER_PROP_PATHS = new String[]{
            "/system/xhl/customer.prop",
            "/system/media/customer.prop",
    };

    public static JSONObject getCustomerProp() throws JSONException {
        JSONObject result = new JSONObject();
        for (String path : CUSTOMER_PROP_PATHS) {
            final String content = FileUtils.readAllText(path);
            if (!content.isEmpty()) {
                result.put("content", content);
                result.put("path", path);
                break;
            }
        }
        return result;
    }

}
