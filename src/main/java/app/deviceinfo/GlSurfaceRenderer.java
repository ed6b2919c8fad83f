/*
 * Draws nothing and uses the surface only to obtain a GL context. When the GL thread reports the
 * surface created, it reads the GL strings into a GlInfo on that thread. It then moves to the UI
 * thread to detach the surface view from the activity's content view and pass the GlInfo to the
 * callback. Size changes and frame draws are ignored.
 */
package app.deviceinfo;

import android.app.Activity;
import android.opengl.GLSurfaceView;
import android.view.ViewGroup;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

final class GlSurfaceRenderer implements GLSurfaceView.Renderer {

    private Activity activity;
    private GLSurfaceView surfaceView;
    private DeviceInfoCollector.Callback callback;

    protected GlSurfaceRenderer(Activity act, GLSurfaceView view, DeviceInfoCollector.Callback call) {
        activity = act;
        surfaceView = view;
        callback = call;
    }

    @Override
    final public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        // GlInfo is built here because the GL10 handle is only usable on the GL thread that
        // delivered it.
        final GlInfo info = new GlInfo(gl);
        activity.runOnUiThread(new Runnable() {
            @Override
            final public void run() {
                // View-hierarchy changes must run on the UI thread, so the removal and the
                // callback happen inside runOnUiThread, and the view is detached before the
                // callback runs.
                final ViewGroup viewGroup = (ViewGroup) activity.findViewById(android.R.id.content);
                viewGroup.removeView(surfaceView);
                callback.onSuccess(info);
            }
        });
    }

    @Override
    final public void onSurfaceChanged(GL10 gl, int width, int height) {
        // do nothing
    }

    @Override
    final public void onDrawFrame(GL10 gl) {
        // do nothing
    }

}
