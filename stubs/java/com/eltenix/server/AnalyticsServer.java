// Stand-in for the ElteNix analytics service (its balancer and worker node): a local HTTP server on
// loopback that names itself as the worker in answer to the config request and keeps each /core
// upload for inspection; no ElteNix server is reached.
package com.eltenix.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * POST /web answers {"result":1,"worker":"http://127.0.0.1:port",...}; POST /core answers the
 * status set with setCoreStatus (200 unless set). Every request is kept, the uploads apart.
 * useAsBalancer points the SDK's balancer setting (system property eltenix.balancer.url) here.
 */
public class AnalyticsServer {
    public static final String BALANCER_PROPERTY = "eltenix.balancer.url";

    /**
     * One request: its decoded query parameters and its body.
     */
    public static class Exchange {
        public final Map<String, String> query;
        public final String body;

        Exchange(Map<String, String> query, String body) {
            this.query = query;
            this.body = body;
        }
    }

    private final HttpServer server;
    private final List<Exchange> configRequests = new ArrayList<Exchange>();
    private final List<Exchange> uploads = new ArrayList<Exchange>();
    private volatile int coreStatus = 200;
    private volatile int sendTime = 60;
    private volatile int sendCount = 10;

    public AnalyticsServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/web", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                Exchange request = read(exchange);
                synchronized (AnalyticsServer.this) {
                    configRequests.add(request);
                    AnalyticsServer.this.notifyAll();
                }
                respond(exchange, 200, "{\"result\":1,\"worker\":\"" + getUrl() + "\",\"timeForRequest\":" + sendTime
                        + ",\"countForRequest\":" + sendCount + ",\"eventParamsCount\":10,\"useCustomUDID\":false}");
            }
        });
        server.createContext("/core", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                Exchange upload = read(exchange);
                int status = coreStatus;
                synchronized (AnalyticsServer.this) {
                    uploads.add(upload);
                    AnalyticsServer.this.notifyAll();
                }
                respond(exchange, status, status == 200 ? "{}" : "{\"error\":" + status + "}");
            }
        });
        server.start();
    }

    /**
     * A server on a free port.
     */
    public static AnalyticsServer start() throws IOException {
        return new AnalyticsServer(0);
    }

    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public String getBalancerUrl() {
        return getUrl() + "/web";
    }

    public AnalyticsServer useAsBalancer() {
        System.setProperty(BALANCER_PROPERTY, getBalancerUrl());
        return this;
    }

    public void setCoreStatus(int status) {
        coreStatus = status;
    }

    /**
     * The send interval in seconds and the events per package the config answer gives.
     */
    public void setSendLimits(int seconds, int count) {
        sendTime = seconds;
        sendCount = count;
    }

    public synchronized List<Exchange> getConfigRequests() {
        return new ArrayList<Exchange>(configRequests);
    }

    public synchronized List<Exchange> getUploads() {
        return new ArrayList<Exchange>(uploads);
    }

    /**
     * Waits until count uploads in all have arrived, or the timeout has passed.
     */
    public synchronized List<Exchange> awaitUploads(int count, long timeoutMillis) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (uploads.size() < count && System.currentTimeMillis() < end) {
            wait(Math.max(1, end - System.currentTimeMillis()));
        }
        return getUploads();
    }

    public void stop() {
        server.stop(0);
    }

    private static Exchange read(HttpExchange exchange) throws IOException {
        Map<String, String> query = new LinkedHashMap<String, String>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                query.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
            }
        }
        InputStream in = exchange.getRequestBody();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        int n;
        while ((n = in.read(chunk)) > 0) body.write(chunk, 0, n);
        return new Exchange(query, new String(body.toByteArray(), StandardCharsets.UTF_8));
    }

    private static void respond(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }
}
