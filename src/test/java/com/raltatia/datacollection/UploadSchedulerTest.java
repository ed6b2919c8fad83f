package com.raltatia.datacollection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentValues;
import android.database.DatabaseUtils;

import com.raltatia.datacollection.config.AppConfig;
import com.raltatia.datacollection.measurements.ScanStore;
import com.raltatia.datacollection.scheduler.UploadScheduler;
import com.raltatia.datacollection.utils.ByteEncoder;
import com.raltatia.datacollection.utils.PreferenceStore;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UploadSchedulerTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private LoopbackServer server;

    @After
    public void tearDown() {
        AppConfig.uploadUrl = null;
        AppConfig.clientId = "";
        AppConfig.signingKey = null;
        server.close();
    }

    private static long rows() {
        return DatabaseUtils.queryNumEntries(ScanStore.database, ScanStore.CORE_TABLE);
    }

    private static void waitFor(String pref) throws InterruptedException {
        for (int i = 0; i < 100 && !PreferenceStore.getPreferences().contains(pref); i++) {
            Thread.sleep(50);
        }
    }

    @Test
    public void dueUploadsPostTheStoredRowsAndTheSignedDailyReportThenNothingIsDue() throws Exception {
        // The database handle is static; each test has a new application and data folder.
        if (ScanStore.database != null) {
            ScanStore.database.close();
        }
        server = new LoopbackServer();
        AppContext.context = app;
        AppConfig.uploadUrl = server.url("/upload");
        AppConfig.clientId = "client-7";
        AppConfig.signingKey = "secret";
        ScanStore.ensureOpen();
        ContentValues row = new ContentValues();
        row.put("TRIGGER", "SCREEN_ON");
        row.put("PUBLIC_IP", "203.0.113.9");
        ScanStore.database.insert(ScanStore.CORE_TABLE, null, row);

        UploadScheduler.runDueTasks();

        Map<String, LoopbackServer.Received> requests = new HashMap<>();
        for (int i = 0; i < 2; i++) {
            LoopbackServer.Received request = server.take();
            requests.put(request.uri, request);
        }
        JSONArray uploaded = new JSONArray(requests.get("/upload/core_x_wifiscan").body);
        assertEquals("203.0.113.9", uploaded.getJSONObject(0).getString("PUBLIC_IP"));
        LoopbackServer.Received daily = requests.get("/upload/daily");
        assertEquals("client-7", daily.header("X-CLIENT-ID"));
        assertEquals("com.soltevan.audiodroid", new JSONObject(daily.body).getString("PACKAGE_NAME"));
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec("secret".getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
        assertEquals(ByteEncoder.encode(mac.doFinal(daily.body.getBytes(StandardCharsets.UTF_8)), ""), daily.header("X-SIGNATURE"));
        waitFor("upload_attempt_STANDARD");
        waitFor("upload_send_DAILY");
        assertEquals(0, rows());

        ScanStore.database.insert(ScanStore.CORE_TABLE, null, row);
        UploadScheduler.runDueTasks();
        Thread.sleep(500);

        assertNull(server.poll());
        assertEquals(1, rows());
    }
}
