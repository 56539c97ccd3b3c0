/*
 * Exercises the engine's Facebook requests end to end. Each NativeInterface.facebook* call is
 * queued and run against a GraphRequest server the test installs. Its outcome is read back from
 * the engine's nativeGameOnShareDoneResult line in EngineLog, matched by request id. setUp loads
 * the native libraries, gives NativeInterface a plain Activity and calls facebookInit. tearDown
 * clears the pending queue, the access token and the graph server so no state carries into the
 * next test. Results arrive on another thread, so result() idles the main looper and polls the log
 * until the id's line shows up.
 */
package com.lanmenix.RSEngine;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeMap;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import testsupport.EngineLog;

// The engine's facebook* calls through ShareFacebook's queue to the sign-in stand-in and back.
@RunWith(RobolectricTestRunner.class)
public class RSEngineFacebookRequestsTest {

    /**
     * Every GraphRequest the installed server answered, in order; tests count it to see which
     * requests reached the graph.
     */
    private final List<GraphRequest> asked = new ArrayList<>();
    /**
     * One feed shared by several tests; its name, link, description and picture come back as
     * request parameters (description also as the upload's message).
     */
    private final ShareFacebookFeed feed = new ShareFacebookFeed("Game", "http://app.test/link", "Played", "http://app.test/img.png");

    @Before
    public void setUp() {
        // As the engine being loaded.
        System.loadLibrary("RSEngineShared");
        System.loadLibrary("LanmenixGame");
        // A plain Activity set up by Robolectric serves as NativeInterface's activity; the log is
        // cleared after the libraries load so only this test's lines are matched.
        NativeInterface.activity = Robolectric.buildActivity(Activity.class).setup().get();
        EngineLog.clear();
        // The app id 123456 is the same one the signed-in access token carries.
        NativeInterface.facebookInit("123456");
    }

    @After
    public void tearDown() {
        // Requests a test left queued are dropped so they cannot run in the next one; the token
        // and server are cleared for the same reason.
        NativeInterface.debugGetFacebook().fbo.clearPengingRequests();
        AccessToken.setCurrentAccessToken(null);
        GraphRequest.setServer(null);
    }

    /** A signed-in user and a graph server that records each request and answers the JSON, or is not reached (null). */
    private void signedInWithServer(final String answerJson) {
        // The token carries the app id given to facebookInit, and isSessionValid reads 1 while it
        // stands.
        AccessToken.setCurrentAccessToken(new AccessToken("token", "123456", "1"));
        GraphRequest.setServer(new GraphRequest.Server() {
            @Override
            public GraphResponse answer(GraphRequest request) {
                asked.add(request);
                try {
                    // A null answer is the case the engine reports as no graph server reachable.
                    return answerJson == null ? null : new GraphResponse(request, new JSONObject(answerJson), null, null);
                } catch (Exception e) {
                    // JSON that fails to parse stops the test with an unchecked exception rather
                    // than giving a null answer.
                    throw new RuntimeException(e);
                }
            }
        });
    }

    /** The engine's result line for the request id, waited for: it comes on its own thread. */
    private static String result(String requestId) throws InterruptedException {
        // Waits up to 10 seconds, idling the main looper on each pass so posted callbacks run,
        // then scans every log line.
        long deadline = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            for (String line : EngineLog.lines()) {
                // Only the first matching line counts, with everything up to the id and its space
                // cut off; a line ending in "facebook f1 false true null" yields "false true
                // null", and null means none came in time.
                if (line.startsWith("[engine] nativeGameOnShareDoneResult facebook " + requestId + " "))
                    return line.substring(line.indexOf(requestId + " ") + requestId.length() + 1);
            }
            Thread.sleep(10);
        }
        return null;
    }

    private static String describe(GraphRequest r) {
        // A TreeMap prints the parameters sorted by key, and byte arrays print as bytes so the
        // upload can be compared as text.
        TreeMap<String, Object> params = new TreeMap<>();
        Bundle b = r.getParameters();
        if (b != null) {
            for (String key : b.keySet())
                params.put(key, b.get(key) instanceof byte[] ? "bytes" : b.get(key));
        }
        // Method, path, then the sorted map, e.g. GET me/likes/42 {limit=25}.
        return r.getHttpMethod() + " " + r.getGraphPath() + " " + params;
    }

    @Test
    public void withNobodySignedInTheLoginStartsAndItsCancelReachesTheEngine() throws Exception {
        NativeInterface.facebookRequestFriends("f1");

        // With no token set, the result is the same false true null that each cancelled dialog
        // gives later.
        assertEquals("false true null", result("f1"));
    }

    @Test
    public void graphRequestsCarryTheirPathAndParametersAndDataRequestsHandBackTheAnswer() throws Exception {
        signedInWithServer("{\"data\":[{\"id\":\"7\"}]}");
        byte[] photo = {1, 2, 3};

        // Six requests are queued at once, and their results are then read in the same order.
        NativeInterface.facebookShareFeed(feed, "p1");
        NativeInterface.facebookCheckLike("42", "c1");
        NativeInterface.facebookRequestFriends("f1");
        NativeInterface.facebookRequestMyCredentials("m1");
        NativeInterface.facebookRequestFriendPicture("77", "pic1", 50, 60, "square");
        NativeInterface.facebookUploadPictureWithFeed("album9", photo, true, feed, "u1");

        // Data requests hand back the server's JSON verbatim, while the feed share and the upload
        // report OK instead.
        String data = "true false {\"data\":[{\"id\":\"7\"}]}";
        assertEquals("true false OK", result("p1"));
        assertEquals(data, result("c1"));
        assertEquals(data, result("f1"));
        assertEquals(data, result("m1"));
        assertEquals(data, result("pic1"));
        assertEquals("true false OK", result("u1"));
        List<String> described = new ArrayList<>();
        for (GraphRequest r : asked)
            described.add(describe(r));
        // The server saw one request per call in queue order, so index 5 is the upload.
        assertEquals(Arrays.asList(
                "POST me/feed {description=Played, link=http://app.test/link, name=Game, picture=http://app.test/img.png}",
                "GET me/likes/42 {limit=25}",
                "GET me/friends {}",
                "GET me {}",
                "GET 77/picture {height=60, redirect=false, type=square, width=50}",
                "POST album9/photos {message=Played, no_story=true, source=bytes}"), described);
        // describe shows only "bytes" for source, so the photo's contents are compared here
        // against the array passed in.
        assertArrayEquals(photo, asked.get(5).getParameters().getByteArray("source"));
    }

    @Test
    public void aGraphErrorLogsOutAndDropsTheQueue() throws Exception {
        // The server answers null, so the first graph request gets no response.
        signedInWithServer(null);

        NativeInterface.facebookRequestFriends("e1");
        NativeInterface.facebookRequestMyCredentials("e2");

        assertEquals("false false no graph server reachable", result("e1"));
        // Only e1 reached the server; e2 was queued behind it but never sent.
        assertEquals(1, asked.size());
        // The error also ended the session: isSessionValid reads 0.
        assertEquals(0f, NativeInterface.isSessionValid(), 0f);
        // Signed out, the next request's login is cancelled, and only it is told.
        NativeInterface.facebookRequestFriends("e3");
        assertEquals("false true null", result("e3"));
        // No log line mentions e2, so the dropped request gets no result at all.
        for (String line : EngineLog.lines())
            assertFalse(line, line.contains(" e2 "));
    }

    @Test
    public void aRequestIdQueuedAgainInOtherCaseIsDropped() throws Exception {
        signedInWithServer("{}");

        NativeInterface.facebookRequestFriends("Dup");
        NativeInterface.facebookRequestMyCredentials("dUP");

        assertNotNull(result("Dup"));
        // Once Dup's result is in, asked still holds a single me/friends request, so dUP's me
        // request was never sent.
        assertEquals(1, asked.size());
        assertEquals("me/friends", asked.get(0).getGraphPath());
        for (String line : EngineLog.lines())
            assertFalse(line, line.contains(" dUP "));
    }

    // Each dialog request opens the SDK's dialog; with no Facebook app on the device it answers
    // cancelled, which reaches the engine without a graph call or logout, and the next request runs.
    @Test
    public void dialogRequestsReportTheDialogsCancel() throws Exception {
        signedInWithServer("{}");

        // The first feed and like calls have full arguments, the second of each empty or null
        // ones; both kinds end cancelled.
        NativeInterface.facebookPublishLinkViaDialog(feed, "d1");
        assertEquals("false true null", result("d1"));
        NativeInterface.facebookPublishLinkViaDialog(new ShareFacebookFeed(null, null, null, null), "d2");
        assertEquals("false true null", result("d2"));
        NativeInterface.facebookShareLike("42", true, "l1");
        assertEquals("false true null", result("l1"));
        NativeInterface.facebookShareLike("", true, "l2");
        assertEquals("false true null", result("l2"));
        NativeInterface.facebookSendRequestToUsers("r1", "Come and play", "Invite", "7,8", "gift");
        assertEquals("false true null", result("r1"));
        // r2 passes nulls and an empty last argument and gets the same cancel as r1.
        NativeInterface.facebookSendRequestToUsers("r2", null, null, null, "");
        assertEquals("false true null", result("r2"));

        // A graph request after six dialog cancels still runs: it is the only request asked, and
        // the session is still valid.
        NativeInterface.facebookRequestFriends("f1");
        assertEquals("true false {}", result("f1"));
        assertEquals(1, asked.size());
        assertEquals(1f, NativeInterface.isSessionValid(), 0f);
    }
}
