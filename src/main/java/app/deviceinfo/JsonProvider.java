/*
 * Common contract for device-info parts, such as GlInfo, that serialize themselves into a
 * JSONObject.
 */
package app.deviceinfo;

import org.json.JSONException;
import org.json.JSONObject;

interface JsonProvider {

    JSONObject toJson() throws JSONException;

}
