/*
 * Reads the GL vendor and renderer strings once, when constructed from a live GL10 handle, and
 * later serializes them as a JSON object under the keys vendor and renderer.
 */
package app.deviceinfo;

import javax.microedition.khronos.opengles.GL10;

import org.json.JSONException;
import org.json.JSONObject;

class GlInfo implements JsonProvider {
    private static final String TAG = GlInfo.class.getName();

    private final String vendor;
    private final String renderer;

    /**
     * The GL context must be current on the calling thread here, because toJson later uses only
     * the stored strings and makes no GL calls.
     */
    public GlInfo(GL10 gl) {
        vendor = gl.glGetString(GL10.GL_VENDOR);
        renderer = gl.glGetString(GL10.GL_RENDERER);
    }

    @Override
    final public JSONObject toJson() throws JSONException {
        final JSONObject gl = new JSONObject();
        gl.put("vendor", vendor);
        gl.put("renderer", renderer);
        return gl;
    }

}
