package com.branevel.core.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetSocketAddress;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class NetworkManagerTest {

    private HttpServer server;
    private String url;

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/hello", exchange -> {
            byte[] body = ("hello " + exchange.getRequestMethod()).getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        url = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void queuedRequestIsDeliveredOffTheMainThread() throws Exception {
        INetworkManager manager = NetworkManager.createInstance("deliver");
        final CountDownLatch started = new CountDownLatch(1);
        manager.start(RuntimeEnvironment.getApplication(), new NetworkManager.Callback() {
            @Override
            public void onComplete() {
                started.countDown();
            }
        });
        assertTrue(started.await(1, TimeUnit.SECONDS));

        final AtomicReference<String> body = new AtomicReference<String>();
        final CountDownLatch done = new CountDownLatch(1);
        Request<String> volleyRequest = new StringRequest(Request.Method.GET, url + "/hello",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        body.set(response);
                        done.countDown();
                    }
                }, null);
        BaseNetworkRequest<String> request = new BaseNetworkRequest<String>(volleyRequest);
        manager.addToRequestQueue(request, "tag");

        // the test thread is Robolectric's main thread, so delivery must not need its looper
        assertTrue(done.await(10, TimeUnit.SECONDS));
        assertEquals("hello GET", body.get());
        assertEquals("tag", request.getRequestTag());
        manager.stop();
    }

    @Test
    public void errorStatusReachesTheErrorListener() throws Exception {
        INetworkManager manager = NetworkManager.createInstance("error");
        manager.start(RuntimeEnvironment.getApplication());
        final AtomicReference<VolleyError> error = new AtomicReference<VolleyError>();
        final CountDownLatch done = new CountDownLatch(1);
        manager.addToRequestQueue(new BaseNetworkRequest<String>(new StringRequest(url + "/missing", null,
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError e) {
                        error.set(e);
                        done.countDown();
                    }
                })));
        assertTrue(done.await(10, TimeUnit.SECONDS));
        assertEquals(404, error.get().networkResponse.statusCode);
        manager.stop();
    }

    @Test
    public void oneManagerPerKeyUntilStopped() {
        INetworkManager manager = NetworkManager.createInstance("life");
        assertSame(manager, NetworkManager.createInstance("life"));
        assertNotSame(manager, NetworkManager.createInstance("other"));
        assertFalse(manager.isStarted());
        manager.start(RuntimeEnvironment.getApplication());
        assertTrue(manager.isStarted());
        manager.stop();
        assertFalse(manager.isStarted());
    }
}
