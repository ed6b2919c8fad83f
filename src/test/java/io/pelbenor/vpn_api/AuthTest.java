package io.pelbenor.vpn_api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.androidquery.AQuery;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Login and remote config against a loopback control server. */
@RunWith(RobolectricTestRunner.class)
public class AuthTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /** path -> {status, body} that the server answers */
    private final Map<String, Object[]> answers = new ConcurrentHashMap<>();
    private final List<String> requests = new ArrayList<>();
    private HttpServer server;
    private conf cfg;

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            synchronized (requests) { requests.add(exchange.getRequestURI().toString()); }
            Object[] answer = answers.getOrDefault(exchange.getRequestURI().getPath(), new Object[] {404, ""});
            byte[] body = ((String) answer[1]).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders((Integer) answer[0], body.length == 0 ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) { out.write(body); }
        });
        server.start();
        cfg = new conf(app);
        cfg.set(conf.SERVER_URL, "http://127.0.0.1:" + server.getAddress().getPort());
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private void await(AtomicBoolean done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.get(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.get());
    }

    @Test
    public void failedLoginReportsFailureAndNextLoginStoresSession() throws Exception {
        answers.put("/background_apk_init", new Object[] {500, ""});
        auth a = auth.get_instance(app);
        final boolean[] alive = {true};
        final AtomicBoolean done = new AtomicBoolean();
        a.login(ok -> { alive[0] = ok; done.set(true); });
        await(done);
        assertFalse(alive[0]);
        assertFalse(a.is_login());

        answers.put("/background_apk_init", new Object[] {200,
            "{\"country\":\"DE\",\"key\":\"sk-1\",\"peer_mobile_usage_percentage\":0.2,\"upgrade\":true}"});
        done.set(false);
        a.login(ok -> { alive[0] = ok; done.set(true); });
        await(done);
        assertTrue(alive[0]);
        assertEquals("sk-1", cfg.get_str(conf.SESSION_KEY_JAVA));
        assertTrue(cfg.get_str(conf.UUID).startsWith("apk-"));
        assertEquals("de", cfg.get_str(conf.COUNTRY_LOCAL));
        assertEquals(0.2f, app.getSharedPreferences("conf", 0).getFloat("peer_3g_usage_per", 0), 1e-6);
        assertEquals(0.6f, app.getSharedPreferences("conf", 0).getFloat("peer_3g_battery_level", 0), 1e-6);
        assertTrue(app.getSharedPreferences("ram", 0).getBoolean("using_old_version", false));
        synchronized (requests) {
            assertTrue(requests.stream().anyMatch(r -> r.contains("login=1&uuid=apk-")));
        }
    }

    @Test
    public void apkConfigCopiesServedSettingsAndKeepsOnlyNewerConfig() throws Exception {
        answers.put("/apk_config.json", new Object[] {200,
            "{\"compat_ver\":\"1.10\",\"idle_time\":30,\"use_bcast\":true,\"js_conf\":\"js\"}"});
        cfg.set(conf.APK_CONFIG, "{\"compat_ver\":\"1.9\"}");
        final AtomicBoolean done = new AtomicBoolean();
        apk_config.update(cfg, new AQuery(app), () -> done.set(true));
        await(done);
        assertEquals(30, cfg.get_int(conf.IDLE_TIME));
        assertTrue(cfg.get_bool(conf.USE_BCAST));
        assertEquals("js", cfg.get_str(conf.JS_CONF));
        assertTrue(cfg.get_str(conf.APK_CONFIG).contains("\"1.10\""));

        // an older compat_ver still sets the settings but keeps the stored config
        answers.put("/apk_config.json", new Object[] {200, "{\"compat_ver\":\"1.2\",\"idle_time\":7}"});
        done.set(false);
        apk_config.update(cfg, new AQuery(app), () -> done.set(true));
        await(done);
        assertEquals(7, cfg.get_int(conf.IDLE_TIME));
        assertTrue(cfg.get_str(conf.APK_CONFIG).contains("\"1.10\""));

        // a failed request changes nothing and still runs done
        answers.remove("/apk_config.json");
        done.set(false);
        apk_config.update(cfg, new AQuery(app), () -> done.set(true));
        await(done);
        assertEquals(7, cfg.get_int(conf.IDLE_TIME));
    }
}
