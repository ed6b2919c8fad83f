// Stand-in for the ad exchange that the ad SDK (com.braleno.sdk) talks to: a JDK HttpServer on
// 127.0.0.1 that answers /init with the settings and /ad with the waterfall its caller configured.
package com.braleno.exchange;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class LoopbackAdExchange implements AutoCloseable {
    private static final Pattern AD_TYPE = Pattern.compile("\"adType\"\\s*:\\s*\"([^\"]*)\"");
    private final HttpServer server;
    private volatile String settings;
    private final Map<String, String> waterfalls = new ConcurrentHashMap<>();
    private final List<String> requests = new ArrayList<>();

    /**
     * Starts on a free port of 127.0.0.1.
     */
    public LoopbackAdExchange() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/init", exchange -> answer(exchange, settings));
        server.createContext("/ad", exchange -> {
            Matcher type = AD_TYPE.matcher(read(exchange));
            answer(exchange, type.find() ? waterfalls.get(type.group(1)) : null);
        });
        server.start();
    }

    /**
     * Base URL for the SDK's server setting.
     */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /**
     * The JSON that /init answers; until set, /init answers 404.
     */
    public void answerInit(String json) {
        settings = json;
    }

    /**
     * The JSON that /ad answers for requests of this ad type code (e.g. "banner").
     */
    public void answerAd(String adTypeCode, String json) {
        waterfalls.put(adTypeCode, json);
    }

    /**
     * Paths and bodies of the requests received so far, as "path body".
     */
    public synchronized List<String> requests() {
        return new ArrayList<>(requests);
    }

    private String read(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = exchange.getRequestBody()) {
            in.transferTo(out);
        }
        String body = out.toString(StandardCharsets.UTF_8);
        synchronized (this) {
            requests.add(exchange.getRequestURI().getPath() + " " + body);
        }
        return body;
    }

    private void answer(HttpExchange exchange, String json) throws IOException {
        if (!exchange.getRequestURI().getPath().equals("/ad")) {
            read(exchange);
        }
        byte[] bytes = json == null ? new byte[0] : json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(json == null ? 404 : 200, json == null ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
