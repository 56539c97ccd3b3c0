// Stand-in for the Fyber SDK's currency poll answer: the coins earned since the last poll for one currency.
package com.fyber.currency;

public class VirtualCurrencyResponse {
    private final double mDeltaOfCoins;
    private final String mCurrencyId;

    public VirtualCurrencyResponse(double deltaOfCoins, String currencyId) {
        mDeltaOfCoins = deltaOfCoins;
        mCurrencyId = currencyId;
    }

    public double getDeltaOfCoins() {
        return mDeltaOfCoins;
    }

    public String getCurrencyId() {
        return mCurrencyId;
    }
}
