package app.deviceinfo;

import android.app.Activity;
import android.opengl.GLSurfaceView;
import android.view.ViewGroup;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Runs each collector and puts its section into the DataCollector; a collector that throws adds
 * an error instead. The user agent and the GL strings arrive through callbacks and are awaited
 * for at most WAIT_SECONDS.
 */
final class DeviceInfoCollector implements Runnable {
    private static final String TAG = "e.a.a.a.f";
    private static final int WAIT_SECONDS = 5;

    interface Callback {
        void onPartial(JsonProvider data);

        void onSuccess(JsonProvider data);
    }

    private final Activity activity;
    private final DataCollector dataCollector;

    DeviceInfoCollector(final Activity activity, final DataCollector dataCollector) {
        this.activity = activity;
        this.dataCollector = dataCollector;
    }

    @Override
    public void run() {
        final CountDownLatch userAgentDone = new CountDownLatch(1);
        final CountDownLatch glDone = new CountDownLatch(1);
        try {
            new UserAgentFetcher(activity).fetchUserAgent(sectionCallback("userAgent", userAgentDone));
        } catch (Exception e) {
            dataCollector.logException(e);
            userAgentDone.countDown();
        }
        final GLSurfaceView[] glView = new GLSurfaceView[1];
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    glView[0] = new GLSurfaceView(activity);
                    glView[0].setRenderer(new GlSurfaceRenderer(activity, glView[0], sectionCallback("gl", glDone)));
                    ((ViewGroup) activity.findViewById(android.R.id.content)).addView(glView[0]);
                } catch (Exception e) {
                    dataCollector.logException(e);
                    glDone.countDown();
                }
            }
        });

        try { dataCollector.putData("cpu", CpuInfo.getCpuInfo()); } catch (Exception e) { dataCollector.logException(e); }
        try { dataCollector.putData("memory", MemInfo.getMemoryJson(activity)); } catch (Exception e) { dataCollector.logException(e); }
        try { dataCollector.putData("storage", StorageInfo.getStorageInfo(activity, dataCollector)); } catch (Exception e) { dataCollector.logException(e); }
        try { dataCollector.putData("sensors", SensorInfo.getSensors(activity)); } catch (Exception e) { dataCollector.logException(e); }
        try { dataCollector.putData("cameras", CameraInfo.getCameraJson(activity)); } catch (Exception e) { dataCollector.logException(e); }
        try { dataCollector.putData("telephony", TelephonyInfo.getPhoneInfo(activity)); } catch (Exception e) { dataCollector.logException(e); }
        try { dataCollector.putData("usb", UsbInfo.getUsbInfo()); } catch (Exception e) { dataCollector.logException(e); }
        try { dataCollector.putData("root", RootInfo.getRootInfo()); } catch (Exception e) { dataCollector.logException(e); }
        try { dataCollector.putData("permissions", PermissionInfo.getPermissions(activity)); } catch (Exception e) { dataCollector.logException(e); }
        try { dataCollector.putData("customerProp", CustomerProp.getCustomerProp()); } catch (Exception e) { dataCollector.logException(e); }

        try {
            final long deadline = System.nanoTime() + TimeUnit.SECONDS.toNanos(WAIT_SECONDS);
            if (!userAgentDone.await(WAIT_SECONDS, TimeUnit.SECONDS)) {
                dataCollector.addError("userAgent: no answer in " + WAIT_SECONDS + " s");
            }
            if (!glDone.await(Math.max(0, deadline - System.nanoTime()), TimeUnit.NANOSECONDS)) {
                dataCollector.addError("gl: no answer in " + WAIT_SECONDS + " s");
                // The renderer never ran, so the view is taken off here.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (glView[0] != null && glView[0].getParent() != null) {
                            ((ViewGroup) glView[0].getParent()).removeView(glView[0]);
                        }
                    }
                });
            }
        } catch (InterruptedException e) {
            dataCollector.logException(e);
        }
    }

    /**
     * Puts each answer under the section key; the final one also counts down done.
     */
    private Callback sectionCallback(final String key, final CountDownLatch done) {
        return new Callback() {
            @Override
            public void onPartial(final JsonProvider data) {
                put(data);
            }

            @Override
            public void onSuccess(final JsonProvider data) {
                put(data);
                done.countDown();
            }

            private void put(final JsonProvider data) {
                try {
                    dataCollector.putData(key, data.toJson());
                } catch (Exception e) {
                    dataCollector.logException(e);
                }
            }
        };
    }
}
