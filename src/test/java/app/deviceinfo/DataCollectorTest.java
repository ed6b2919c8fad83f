package app.deviceinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DataCollectorTest {

    @Test
    public void collectDeliversOneReportPerCallbackWithSectionsAndErrors() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<JSONObject> first = new CopyOnWriteArrayList<>(), second = new CopyOnWriteArrayList<>();
        DataCollector collector = new DataCollector(activity, "test-key-1");
        collector.addCallback(first::add);
        collector.addCallback(second::add);
        collector.collect();

        for (int i = 0; i < 1500 && (first.isEmpty() || second.isEmpty()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, first.size());
        assertEquals(1, second.size());
        assertEquals(first.get(0).toString(), second.get(0).toString());

        JSONObject info = first.get(0).getJSONObject("info");
        assertEquals("2.9.9", info.getString("version"));
        assertEquals("test-key-1", info.getString("dataCollectorKey"));
        assertEquals(activity.getPackageName(), info.getString("applicationId"));
        JSONObject data = first.get(0).getJSONObject("data");
        for (String section : new String[] {"cpu", "memory", "storage", "sensors", "cameras", "telephony",
                "usb", "root", "permissions", "customerProp", "userAgent"}) {
            assertTrue(section, data.has(section));
        }
        assertTrue(data.getJSONObject("permissions").has("android.permission.INTERNET"));
        // GL never renders here, so its section is missing and an error says so
        assertTrue(data.getJSONArray("errors").toString().contains("gl: no answer"));
    }
}
