// Stand-in for the Fyber SDK's rewarded video request: a placeholder video is always available;
// its intent is delivered through the main looper, and an attached currency poll is made with it.
// No Fyber server is reached.
package com.fyber.requesters;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

public class RewardedVideoRequester {
    public static final String ACTION_SHOW = "com.fyber.stand_in.SHOW_REWARDED_VIDEO";

    private final RequestCallback mCallback;
    private VirtualCurrencyRequester mCurrencyRequester = null;

    private RewardedVideoRequester(RequestCallback callback) {
        mCallback = callback;
    }

    public static RewardedVideoRequester create(RequestCallback callback) {
        return new RewardedVideoRequester(callback);
    }

    public RewardedVideoRequester withVirtualCurrencyRequester(VirtualCurrencyRequester currencyRequester) {
        mCurrencyRequester = currencyRequester;
        return this;
    }

    public void request(Context context) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                mCallback.onAdAvailable(new Intent(ACTION_SHOW));
            }
        });
        if (mCurrencyRequester != null)
            mCurrencyRequester.request(context);
    }
}
