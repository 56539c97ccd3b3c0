package com.lanmenix.RSEngine;

import static com.lanmenix.RSEngine.GameViewTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import testsupport.EngineLog;
import testsupport.ShadowObbDir;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowObbDir.class)
public class HttpRequestTest {
    private HttpServer server;
    private String base;
    private final List<String> seen = Collections.synchronizedList(new ArrayList<String>());

    @Before
    public void setUp() throws Exception {
        // Records what each request brought; /missing answers 404, /empty 204 without a body,
        // /broken 200 with a body cut short, every other path 200 "hello".
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            seen.add(exchange.getRequestMethod() + " " + path + " A="
                    + exchange.getRequestHeaders().getFirst("A") + " Empty=" + exchange.getRequestHeaders().getFirst("Empty") + " " + body);
            boolean found = !path.equals("/missing");
            byte[] reply = (found ? "hello" : "gone").getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Reply", "ok");
            if (path.equals("/empty")) {
                exchange.sendResponseHeaders(204, -1);
            } else {
                exchange.sendResponseHeaders(found ? 200 : 404, path.equals("/broken") ? 100 : reply.length);
                exchange.getResponseBody().write(reply);
            }
            exchange.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        NativeInterface.onCreate(GameViewTest.start());
    }

    @After
    public void tearDown() {
        server.stop(0);
        GameViewTest.stop();
    }

    // GET, POST with body and headers (one line without a value) and DELETE reach the server;
    // status, body and response headers reach the engine.
    @Test
    public void dataRequestsReachServerAndEngine() throws Exception {
        NativeInterface.performHttpDataRequest("GET", base + "/a", null, null, "r1");
        waitFor("nativeHttpRequestHandler true r1 200 null [5]");
        NativeInterface.performHttpDataRequest("post", base + "/b", "A: 10:30\r\nEmpty", "payload".getBytes(StandardCharsets.UTF_8), "r2");
        waitFor("nativeHttpRequestHandler true r2 200 null [5]");
        NativeInterface.performHttpDataRequest("DELETE", base + "/c", null, null, "r3");
        waitFor("nativeHttpRequestHandler true r3 200 null [5]");
        assertTrue(EngineLog.has("Reply:ok"));
        assertEquals(Arrays.asList("GET /a A=null Empty=null ", "POST /b A=10:30 Empty= payload", "DELETE /c A=null Empty=null "), seen);
    }

    // A 404 fails with its status and body, a closed port with status 0 and nothing else; a file
    // request stores the body and hands over its path, but keeps no file for a 404.
    @Test
    public void failuresAndFileDownloads() throws Exception {
        NativeInterface.performHttpDataRequest("GET", base + "/missing", null, null, "r4");
        waitFor("nativeHttpRequestHandler false r4 404 null [4]");
        int closedPort;
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            closedPort = socket.getLocalPort();
        }
        NativeInterface.performHttpDataRequest("GET", "http://127.0.0.1:" + closedPort + "/", null, null, "r5");
        waitFor("nativeHttpRequestHandler false r5 0 null [-1] null");

        NativeInterface.performHttpFileRequest("GET", base + "/file", "f1");
        waitFor("nativeHttpRequestHandler true f1 200 ");
        NativeInterface.performHttpFileRequest("GET", base + "/missing", "f2");
        waitFor("nativeHttpRequestHandler false f2 404 null [-1] null");
        for (String line : EngineLog.lines())
            if (line.contains("true f1 200 "))
                assertEquals("hello", new String(Files.readAllBytes(new File(line.split(" ")[5]).toPath()), StandardCharsets.UTF_8));
    }

    // A reply without a body is passed on as an empty body (data) or a failure (file); a body cut
    // short after 200 is a failure; a method other than GET, POST and DELETE fails without a call.
    @Test
    public void emptyBrokenAndUnsupportedReplies() throws Exception {
        NativeInterface.performHttpDataRequest("DELETE", base + "/empty", null, null, "r6");
        waitFor("nativeHttpRequestHandler false r6 204 null [0]");
        NativeInterface.performHttpFileRequest("DELETE", base + "/empty", "f3");
        waitFor("nativeHttpRequestHandler false f3 204 null [-1] null");
        NativeInterface.performHttpDataRequest("GET", base + "/broken", null, null, "r7");
        waitFor("nativeHttpRequestHandler false r7 0 null [-1] null");
        NativeInterface.performHttpDataRequest("PUT", base + "/a", null, null, "r8");
        waitFor("nativeHttpRequestHandler false r8 0 null [-1] null");
        NativeInterface.performHttpFileRequest("PUT", base + "/a", "f4");
        waitFor("nativeHttpRequestHandler false f4 0 null [-1] null");
        assertEquals(Arrays.asList("DELETE /empty A=null Empty=null ", "DELETE /empty A=null Empty=null ",
                "GET /broken A=null Empty=null "), seen);
    }
}
