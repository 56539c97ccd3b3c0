// Stand-in for the Fyber SDK's currency poll: the stand-in server reports no new coins (delta 0)
// for the requested currency, through the main looper.
package com.fyber.requesters;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.fyber.currency.VirtualCurrencyResponse;

public class VirtualCurrencyRequester {
    private final VirtualCurrencyCallback mCallback;
    private String mCurrencyId = null;

    private VirtualCurrencyRequester(VirtualCurrencyCallback callback) {
        mCallback = callback;
    }

    public static VirtualCurrencyRequester create(VirtualCurrencyCallback callback) {
        return new VirtualCurrencyRequester(callback);
    }

    public VirtualCurrencyRequester forCurrencyId(String currencyId) {
        mCurrencyId = currencyId;
        return this;
    }

    public void request(Context context) {
        final String currencyId = mCurrencyId;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                mCallback.onSuccess(new VirtualCurrencyResponse(0, currencyId));
            }
        });
    }
}
