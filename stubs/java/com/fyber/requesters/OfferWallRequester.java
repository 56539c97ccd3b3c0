// Stand-in for the Fyber SDK's offerwall request: the offerwall is always available; its intent is
// delivered through the main looper. No Fyber server is reached.
package com.fyber.requesters;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

public class OfferWallRequester {
    public static final String ACTION_SHOW = "com.fyber.stand_in.SHOW_OFFER_WALL";

    private final RequestCallback mCallback;

    private OfferWallRequester(RequestCallback callback) {
        mCallback = callback;
    }

    public static OfferWallRequester create(RequestCallback callback) {
        return new OfferWallRequester(callback);
    }

    public void request(Context context) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                mCallback.onAdAvailable(new Intent(ACTION_SHOW));
            }
        });
    }
}
