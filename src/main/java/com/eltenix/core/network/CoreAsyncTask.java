/*
 * Sends one request per execute call as a JSON POST on a new thread and passes the outcome to the
 * listener on that thread. A status below 400 reads the input stream; otherwise the error stream
 * is read. Any exception becomes a response with code -1 and a null body, and the connection is
 * disconnected in every case.
 */
package com.eltenix.core.network;

import com.eltenix.core.utils.log.CoreLog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Sends one request on its own thread and hands the response to the listener there.
 */
public class CoreAsyncTask {
    /**
     * In milliseconds, used for both the connect and read timeouts.
     */
    private static final int TIMEOUT_MS = 30000;

    private final OnRequestSend listener;

    public CoreAsyncTask(OnRequestSend listener) {
        this.listener = listener;
    }

    public void execute(final Request request) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Response response = send(request);
                // This also runs after a failed send, because send turns every Exception into a
                // response.
                listener.OnSend(response);
            }
        }, "ElteNixRequest").start();
    }

    private static Response send(Request request) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(request.getFullUrl()).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            byte[] body = request.getPostData();
            // Request turns a null body into an empty array, so the length is always defined.
            connection.setFixedLengthStreamingMode(body.length);
            OutputStream out = connection.getOutputStream();
            out.write(body);
            out.close();
            int code = connection.getResponseCode();
            // getErrorStream may return null, which yields a response with a null message.
            InputStream in = code < HttpURLConnection.HTTP_BAD_REQUEST ? connection.getInputStream() : connection.getErrorStream();
            return new Response(code, in != null ? readAll(in) : null);
        } catch (Exception e) {
            CoreLog.e("ElteNix", "Request failed", e);
            return new Response(-1, null);
        } finally {
            if (connection != null) connection.disconnect();
        }
    }

    private static String readAll(InputStream in) throws Exception {
        try {
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            byte[] chunk = new byte[4096];
            int n;
            while ((n = in.read(chunk)) > 0) buffer.write(chunk, 0, n);
            return new String(buffer.toByteArray(), StandardCharsets.UTF_8);
        } finally {
            // Closing in finally releases the stream even when reading throws.
            in.close();
        }
    }
}
