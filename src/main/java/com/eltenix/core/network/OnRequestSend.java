package com.eltenix.core.network;

public interface OnRequestSend {
    /**
     * Called once per request, on the request's own thread, with a non-null response.
     */
    void OnSend(Response response);
}
