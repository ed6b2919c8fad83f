package com.sylano.geotracking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.util.Base64;

import com.sun.net.httpserver.HttpServer;
import com.sylano.geotracking.api.IntegrationApi;
import com.sylano.geotracking.boot.BootReceiver;
import com.sylano.geotracking.preferences.SdkPreferences;
import com.sylano.geotracking.sink.LocationSink;
import com.sylano.governor.ApiClientFactory;
import com.sylano.governor.AuthApi;
import com.sylano.governor.GovernorConfig;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import retrofit2.HttpException;

/** The geo SDK against a loopback server named by made-up stored credentials. */
@RunWith(RobolectricTestRunner.class)
public class GeoTrackingTest {

    private static final String INTEGRATIONS = "/gov/_api/v1/Integrations/%7Bprovider%7D/%7Bitem%7D";
    private static final String CONFIG = "{\"Integrations\":{\"kinesis_stream_geotracking\":\"stream-1\","
        + "\"kinesis_pool_id\":\"pool-1\",\"provider\":\"aws\"}}";

    private final Application app = RuntimeEnvironment.getApplication();
    /** path -> answers in turn (status, body); the last one repeats */
    private final Map<String, List<Object[]>> answers = new ConcurrentHashMap<>();
    /** "path|Authorization|body" per request */
    private final List<String> requests = new ArrayList<>();
    private HttpServer server;

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getRawPath();
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            synchronized (requests) {
                requests.add(path + "|" + exchange.getRequestHeaders().getFirst("Authorization") + "|" + body);
            }
            List<Object[]> queue = answers.get(path);
            Object[] answer = queue == null ? new Object[] {404, "{}"} : queue.size() > 1 ? queue.remove(0) : queue.get(0);
            byte[] bytes = ((String) answer[1]).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders((Integer) answer[0], bytes.length);
            try (OutputStream out = exchange.getResponseBody()) { out.write(bytes); }
        });
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        String credentials = "[{\"kinesis_stream\":\"de\",\"base_url\":\"" + base + "\",\"path\":\"gov/\","
            + "\"environment\":\"" + base + "fallback/\",\"username\":\"user\",\"password\":\"pass\"}]";
        GovernorConfig.saveColorHexConfig(app,
            Base64.encodeToString(credentials.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP));
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private void answer(String path, Object[]... inTurn) {
        List<Object[]> list = new ArrayList<>();
        for (Object[] a : inTurn) list.add(a);
        answers.put(path, list);
    }

    private List<String> requestsTo(String path) {
        List<String> result = new ArrayList<>();
        synchronized (requests) {
            for (String r : requests) if (r.startsWith(path + "|")) result.add(r);
        }
        return result;
    }

    @Test
    public void bootRestartsTrackingAndStopEndsItAndClearsStartup() throws Exception {
        answer(INTEGRATIONS, new Object[] {200, CONFIG});
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        SdkPreferences.saveUserId(app, "user-7");
        SdkPreferences.setOnStartup(app, true);

        new BootReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        for (int i = 0; i < 500 && shadowOf(lm).getLocationRequests(LocationManager.GPS_PROVIDER).isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals("stream-1", SdkPreferences.getIntegrations(app).getIntegrations().getKinesisStreamGeotracking());
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(52.5);
        fix.setLongitude(13.4);
        shadowOf(lm).simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();
        List<String> records = LocationSink.records();
        assertTrue(records.get(records.size() - 1).startsWith("stream-1 "));
        assertTrue(records.get(records.size() - 1).contains("\"user_id\":\"user-7\""));

        TrackingManager.stop(app);
        assertTrue(shadowOf(lm).getLocationRequests(LocationManager.GPS_PROVIDER).isEmpty());
        assertFalse(SdkPreferences.isOnStartup(app));

        // with on_startup cleared, a boot starts nothing
        new BootReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        Thread.sleep(300);
        assertEquals(1, requestsTo(INTEGRATIONS).size());
    }

    @Test
    public void unauthorizedCallFetchesTokenAndRetriesOnce() {
        answer(INTEGRATIONS, new Object[] {401, "{}"}, new Object[] {401, "{}"}, new Object[] {401, "{}"},
            new Object[] {200, CONFIG});
        answer("/token", new Object[] {200, "{\"access_token\":\"tok-1\",\"token_type\":\"Bearer\"}"});

        // a second 401 after the new token ends the call without another token request
        try {
            ApiClientFactory.INSTANCE.createService(app, IntegrationApi.class, true).getIntegrations().blockingGet();
            fail();
        } catch (HttpException e) {
            assertEquals(401, e.code());
        }
        assertEquals(1, requestsTo("/token").size());

        AuthApi.ConfigResponse config = ApiClientFactory.INSTANCE
            .createService(app, IntegrationApi.class, true).getIntegrations().blockingGet();

        assertEquals("pool-1", config.getIntegrations().getKinesisPoolId());
        List<String> token = requestsTo("/token");
        assertEquals(2, token.size());
        assertEquals("/token|Basic dXNlcjpwYXNz|grant_type=client_credentials", token.get(1));
        assertEquals(INTEGRATIONS + "|Bearer tok-1|", requestsTo(INTEGRATIONS).get(3));
    }

    @Test
    public void serverErrorsAreRetriedThenFallbackIsAsked() {
        answer(INTEGRATIONS, new Object[] {503, "{}"});
        answer("/fallback/_api/v1/Integrations/%7Bprovider%7D/%7Bitem%7D", new Object[] {200, CONFIG});

        AuthApi.ConfigResponse config = ApiClientFactory.INSTANCE
            .createService(app, IntegrationApi.class, true).getIntegrations().blockingGet();

        assertEquals("aws", config.getIntegrations().getProvider());
        assertEquals(3, requestsTo(INTEGRATIONS).size());
    }
}
