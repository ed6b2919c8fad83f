package app.deviceinfo;

import org.json.JSONObject;

/**
 * An interface to deliver JSON device information.
 */
public interface JsonCallback {

    /**
     * Deliver the JSON device information document.
     * @param infoJson the device information document
     */
    void deliver(JSONObject infoJson);

}
