// Stand-in for the Facebook SDK's GraphRequest: no graph server is reached. executeAsync hands the
// callback, on the main thread, what the server set by setServer answers; with none set, an error.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public class GraphRequest {

    public interface Callback {
        void onCompleted(GraphResponse response);
    }

    /** Answers graph requests in place of the graph server. */
    public interface Server {
        GraphResponse answer(GraphRequest request);
    }

    private static Server server = null;

    private final AccessToken accessToken;
    private final String graphPath;
    private final Bundle parameters;
    private final HttpMethod httpMethod;
    private Callback callback;

    public GraphRequest(AccessToken accessToken, String graphPath, Bundle parameters, HttpMethod httpMethod) {
        this.accessToken = accessToken;
        this.graphPath = graphPath;
        this.parameters = parameters;
        this.httpMethod = httpMethod;
    }

    public static void setServer(Server graphServer) {
        server = graphServer;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public String getGraphPath() {
        return graphPath;
    }

    public HttpMethod getHttpMethod() {
        return httpMethod;
    }

    public Bundle getParameters() {
        return parameters;
    }

    public void executeAsync() {
        final Server s = server;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                GraphResponse response = s != null ? s.answer(GraphRequest.this) : null;
                if (response == null) {
                    response = new GraphResponse(GraphRequest.this, null, null,
                            new FacebookRequestError(-1, "network", "no graph server reachable"));
                }
                if (callback != null) {
                    callback.onCompleted(response);
                }
            }
        });
    }
}
