// Stand-in for the Play Billing Library's BillingClient: no Play store is reached. It answers as for
// an app with nothing for sale: no products, no purchase paid, nothing to restore. Only test code
// puts products on sale (a details query answers those asked for) and sets paid; then a purchase
// goes through and stays owned until consumed, with a signature that verifies against no key.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BillingClient {
    public @interface BillingResponse {
        int OK = 0;
        int USER_CANCELED = 1;
        int ITEM_UNAVAILABLE = 4;
        int ITEM_NOT_OWNED = 8;
    }

    public @interface SkuType {
        String INAPP = "inapp";
    }

    public static boolean paid = false;

    public static final List<SkuDetails> onSale = new ArrayList<>();

    private final Context mContext;
    private final PurchasesUpdatedListener mListener;
    private final List<Purchase> mOwned = new ArrayList<>();

    private BillingClient(Context context, PurchasesUpdatedListener listener) {
        mContext = context;
        mListener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public static final class Builder {
        private final Context mContext;
        private PurchasesUpdatedListener mListener;

        private Builder(Context context) {
            mContext = context;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            mListener = listener;
            return this;
        }

        public BillingClient build() {
            return new BillingClient(mContext, mListener);
        }
    }

    /**
     * Calls back with OK at once, before returning, without binding to any service, whereas the
     * Play Billing Library reports setup later and asynchronously.
     */
    public void startConnection(BillingClientStateListener listener) {
        listener.onBillingSetupFinished(BillingResponse.OK);
    }

    public void endConnection() {
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener listener) {
        List<SkuDetails> details = new ArrayList<>();
        for (SkuDetails product : onSale)
            if (params.getSkusList().contains(product.getSku()))
                details.add(product);
        listener.onSkuDetailsResponse(BillingResponse.OK, details);
    }

    /**
     * No purchase screen is shown: unless paid is set this returns ITEM_UNAVAILABLE, and otherwise
     * onPurchasesUpdated fires before launchBillingFlow even returns.
     */
    public int launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!paid)
            return BillingResponse.ITEM_UNAVAILABLE;
        Purchase purchase;
        try {
            JSONObject json = new JSONObject();
            json.put("packageName", mContext.getPackageName());
            json.put("productId", params.getSku());
            json.put("purchaseToken", "token." + params.getSku() + "." + (mOwned.size() + 1));
            purchase = new Purchase(json.toString(), Base64.encodeToString(new byte[256], Base64.NO_WRAP));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        mOwned.add(purchase);
        mListener.onPurchasesUpdated(BillingResponse.OK, Collections.singletonList(purchase));
        return BillingResponse.OK;
    }

    public Purchase.PurchasesResult queryPurchases(String skuType) {
        return new Purchase.PurchasesResult(BillingResponse.OK, new ArrayList<>(mOwned));
    }

    /**
     * The listener is called before this returns, not later as in the library.
     */
    public void consumeAsync(String purchaseToken, ConsumeResponseListener listener) {
        for (Purchase purchase : mOwned) {
            if (purchase.getPurchaseToken().equals(purchaseToken)) {
                mOwned.remove(purchase);
                listener.onConsumeResponse(BillingResponse.OK, purchaseToken);
                return;
            }
        }
        listener.onConsumeResponse(BillingResponse.ITEM_NOT_OWNED, purchaseToken);
    }
}
