/*
 * Maps the engine's purchase calls onto the billing client. Each public call wraps its work in a
 * Request whose run does the work and whose fail reports the error, and execute runs that on the
 * UI thread, starting a connection first only while mConnected is false. makePurchase records the
 * product in mPurchasingProduct, and the client's later answer arrives in onPurchasesUpdated,
 * which reads and clears it. Purchase updates, restores and consumes all pass each Purchase
 * through verifiedTransaction, which checks the signature and builds what the engine sees. destroy
 * clears the connected flag, so a request after it calls startConnection again.
 */
package com.lanmenix.RSEngine.GooglePlay;

import android.app.Activity;
import android.content.Intent;
import android.util.Base64;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClient.BillingResponse;
import com.android.billingclient.api.BillingClient.SkuType;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.lanmenix.RSEngine.IInAppPurchase;
import com.lanmenix.RSEngine.InAppPurchaseTransaction;
import com.lanmenix.RSEngine.NativeInterfaceHelper;
import com.lanmenix.RSEngine.RSEngineInAppProductInfo;

import org.json.JSONObject;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.List;

/**
 * In-app purchases through the Google Play billing client. Every outcome goes to the engine through
 * NativeInterfaceHelper. A paid purchase counts only when its signature verifies against the
 * licence key; any other is reported as fraud.
 */
public class GooglePlayInAppPurchase implements IInAppPurchase, PurchasesUpdatedListener {
    private static String TAG = GooglePlayInAppPurchase.class.getSimpleName();

    private final Activity mActivity;
    private final String mLicenceKey;
    /**
     * Built once in the constructor with this object as its purchases listener, so the result of
     * every launched purchase flow reaches onPurchasesUpdated.
     */
    private final BillingClient mBillingClient;
    /**
     * True once setup answered OK and no disconnect or destroy has come since; while it is true,
     * execute skips startConnection and runs the request at once.
     */
    private boolean mConnected = false;
    /**
     * Product of the purchase in flight, for the cancel and failure reports.
     */
    private String mPurchasingProduct;

    /**
     * One unit of billing work: run is called only once connected, and fail gets the text made by
     * responseText; run may also call fail itself on a non-OK answer.
     */
    private interface Request {
        void run();

        void fail(String error);
    }

    public GooglePlayInAppPurchase(Activity activity, String licenceKey) {
        mActivity = activity;
        mLicenceKey = licenceKey;
        mBillingClient = BillingClient.newBuilder(activity).setListener(this).build();
    }

    /**
     * Runs the request on the UI thread, connecting first when needed. A failed connection fails
     * the request.
     */
    private void execute(final Request request) {
        // The connected check and the connection start both run on the UI thread, whatever thread
        // the engine calls from.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mConnected) {
                    request.run();
                    return;
                }
                // Each request made while unconnected starts its own connection attempt and runs
                // only when setup answers, so two requests made before the first answer each call
                // startConnection.
                mBillingClient.startConnection(new BillingClientStateListener() {
                    @Override
                    public void onBillingSetupFinished(int responseCode) {
                        // Any code but OK leaves the flag false, so the next request tries to
                        // connect again; for example, a setup code of 3 fails this request with
                        // "billing response 3".
                        mConnected = responseCode == BillingResponse.OK;
                        if (mConnected)
                            request.run();
                        else
                            request.fail(responseText(responseCode));
                    }

                    @Override
                    public void onBillingServiceDisconnected() {
                        // This only clears the flag and nothing is retried here; the next execute
                        // reconnects.
                        mConnected = false;
                    }
                });
            }
        });
    }

    /**
     * Gives one error text for every code; for example, code 7 becomes "billing response 7".
     */
    private static String responseText(int responseCode) {
        return "billing response " + responseCode;
    }

    /**
     * productIds is a list separated by commas, semicolons or spaces.
     */
    @Override
    public void requestAvailableProducts(String productIds) {
        final List<String> ids = new ArrayList<String>();
        // Splits on runs of commas, semicolons or whitespace. A leading separator gives an empty
        // first element, which the isEmpty check drops. For example, " a, b;;c" gives [a, b, c].
        for (String id : productIds.split("[,;\\s]+"))
            if (!id.isEmpty())
                ids.add(id);

        execute(new Request() {
            @Override
            public void run() {
                // Only in-app SKUs are queried, not subscriptions; ids comes from the enclosing
                // method.
                SkuDetailsParams params = SkuDetailsParams.newBuilder().setSkusList(ids).setType(SkuType.INAPP).build();
                mBillingClient.querySkuDetailsAsync(params, new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(int responseCode, List<SkuDetails> skuDetailsList) {
                        if (responseCode != BillingResponse.OK) {
                            fail(responseText(responseCode));
                            return;
                        }
                        List<RSEngineInAppProductInfo> products = new ArrayList<RSEngineInAppProductInfo>();
                        // Starts as every requested id, and each SKU the store returns is removed
                        // once, leaving the ids it did not answer. For example, if [a, b, c] is
                        // asked and a and c come back, invalid is [b]; a requested id given twice
                        // stays once.
                        List<String> invalid = new ArrayList<String>(ids);
                        for (SkuDetails details : skuDetailsList) {
                            products.add(new RSEngineInAppProductInfo(details.getSku(), details.getTitle(), details.getPrice()));
                            invalid.remove(details.getSku());
                        }
                        // Nothing to sell is a failure for the engine, not an empty shop.
                        if (products.isEmpty())
                            NativeInterfaceHelper.onAvailableProductsFailed(responseText(BillingResponse.ITEM_UNAVAILABLE),
                                    "None of the requested products is available");
                        else
                            NativeInterfaceHelper.onAvailableProductsFinished(products, invalid);
                    }
                });
            }

            @Override
            public void fail(String error) {
                // Reached when connection setup fails; a non-OK answer to the query also comes
                // here through fail.
                NativeInterfaceHelper.onAvailableProductsFailed(error, "Products could not be requested");
            }
        });
    }

    @Override
    public void makePurchase(final String productId) {
        execute(new Request() {
            @Override
            public void run() {
                // Stored before launching so onPurchasesUpdated can name the product on cancel or
                // failure; if the launch is refused it is cleared again and the failure is
                // reported directly.
                mPurchasingProduct = productId;
                BillingFlowParams params = BillingFlowParams.newBuilder().setSku(productId).setType(SkuType.INAPP).build();
                int responseCode = mBillingClient.launchBillingFlow(mActivity, params);
                if (responseCode != BillingResponse.OK) {
                    mPurchasingProduct = null;
                    fail(responseText(responseCode));
                }
            }

            @Override
            public void fail(String error) {
                NativeInterfaceHelper.onPurchaseFailed(productId, error);
            }
        });
    }

    @Override
    public void onPurchasesUpdated(int responseCode, List<Purchase> purchases) {
        // Taken and cleared before any branch, so an update that arrives with no purchase in
        // flight reports a null product.
        String product = mPurchasingProduct;
        mPurchasingProduct = null;
        // Each purchase in the list is checked on its own. One whose signature fails is reported
        // as fraud inside verifiedTransaction and skipped, while the others still succeed.
        if (responseCode == BillingResponse.OK && purchases != null) {
            for (Purchase purchase : purchases) {
                InAppPurchaseTransaction transaction = verifiedTransaction(purchase);
                if (transaction != null)
                    NativeInterfaceHelper.onPurchaseSucceded(transaction);
            }
        } else if (responseCode == BillingResponse.USER_CANCELED) {
            NativeInterfaceHelper.onPurchaseCancelled(product);
        } else {
            NativeInterfaceHelper.onPurchaseFailed(product, responseText(responseCode));
        }
    }

    @Override
    public void restorePurchases() {
        execute(new Request() {
            @Override
            public void run() {
                // queryPurchases returns its result directly rather than through a listener, so
                // the inventory is built and reported within this run.
                Purchase.PurchasesResult result = mBillingClient.queryPurchases(SkuType.INAPP);
                if (result.getResponseCode() != BillingResponse.OK) {
                    fail(responseText(result.getResponseCode()));
                    return;
                }
                // Fraudulent purchases are reported and left out, so the inventory can be shorter
                // than the owned list or empty; an empty inventory is still reported as restored.
                List<InAppPurchaseTransaction> inventory = new ArrayList<InAppPurchaseTransaction>();
                for (Purchase purchase : result.getPurchasesList()) {
                    InAppPurchaseTransaction transaction = verifiedTransaction(purchase);
                    if (transaction != null)
                        inventory.add(transaction);
                }
                NativeInterfaceHelper.onInventoryRestored(inventory);
            }

            @Override
            public void fail(String error) {
                NativeInterfaceHelper.onRestoreInventoryFailed(error);
            }
        });
    }

    /**
     * Only an owned purchase whose signature verifies is consumed. A token that is not owned is
     * reported as a failed purchase under the token.
     */
    @Override
    public void consumePurchase(final String purchaseToken) {
        execute(new Request() {
            @Override
            public void run() {
                // Looks up the token among the owned in-app purchases. A non-OK query leaves owned
                // null, so it is reported as not owned, the same as an unknown token.
                Purchase owned = null;
                Purchase.PurchasesResult result = mBillingClient.queryPurchases(SkuType.INAPP);
                if (result.getResponseCode() == BillingResponse.OK)
                    for (Purchase purchase : result.getPurchasesList())
                        if (purchase.getPurchaseToken().equals(purchaseToken))
                            owned = purchase;
                if (owned == null) {
                    fail(responseText(BillingResponse.ITEM_NOT_OWNED));
                    return;
                }
                // A failed signature has already been reported as fraud, so nothing more is sent
                // and the purchase is not consumed.
                final InAppPurchaseTransaction transaction = verifiedTransaction(owned);
                if (transaction == null)
                    return;
                // The consume answer is reported under the verified transaction's product id,
                // while failures before this point use the token.
                mBillingClient.consumeAsync(purchaseToken, new ConsumeResponseListener() {
                    @Override
                    public void onConsumeResponse(int responseCode, String token) {
                        if (responseCode == BillingResponse.OK)
                            NativeInterfaceHelper.onPurchaseConsumed(transaction);
                        else
                            NativeInterfaceHelper.onPurchaseFailed(transaction.getProductId(), responseText(responseCode));
                    }
                });
            }

            @Override
            public void fail(String error) {
                // Failures before the consume call put the token where the product id goes, since
                // no product is known at that point.
                NativeInterfaceHelper.onPurchaseFailed(purchaseToken, error);
            }
        });
    }

    /**
     * The transaction for a purchase whose signature verifies, or null after reporting it as fraud.
     * The engine hands the transaction id back to consumePurchase, so it is the purchase token. The
     * receipt is Base64 of a JSON object with INAPP_PURCHASE_DATA and INAPP_DATA_SIGNATURE, as
     * StatisticsManager.logPaymentEvent reads it.
     */
    private InAppPurchaseTransaction verifiedTransaction(Purchase purchase) {
        // The original JSON string is verified as it is, because the signature covers exactly
        // those bytes.
        if (!verifyPurchase(mLicenceKey, purchase.getOriginalJson(), purchase.getSignature())) {
            NativeInterfaceHelper.onPurchaseFraud(purchase.getSku(), purchase.getPurchaseToken());
            return null;
        }
        String receipt;
        try {
            JSONObject json = new JSONObject();
            json.put("INAPP_PURCHASE_DATA", purchase.getOriginalJson());
            json.put("INAPP_DATA_SIGNATURE", purchase.getSignature());
            // NO_WRAP keeps the Base64 receipt on a single line.
            receipt = Base64.encodeToString(json.toString().getBytes("UTF-8"), Base64.NO_WRAP);
        } catch (Exception e) {
            // An encoding failure still yields a transaction, with a null receipt.
            receipt = null;
        }
        return new InAppPurchaseTransaction(purchase.getSku(), purchase.getPurchaseToken(), receipt);
    }

    /**
     * True when signature is the SHA1withRSA signature of signedData under the Base64 X.509 key.
     * Any failure, such as a key that does not decode, gives false.
     */
    static boolean verifyPurchase(String base64PublicKey, String signedData, String signature) {
        try {
            // The licence key is Base64-decoded into X.509 SubjectPublicKeyInfo bytes and turned
            // into an RSA public key.
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(
                    new X509EncodedKeySpec(Base64.decode(base64PublicKey, Base64.DEFAULT)));
            Signature verifier = Signature.getInstance("SHA1withRSA");
            verifier.initVerify(key);
            // The signed data is fed in as UTF-8 bytes, while the signature is Base64-decoded
            // before verify compares it.
            verifier.update(signedData.getBytes("UTF-8"));
            return verifier.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (Exception e) {
            // The exception is logged and the purchase is treated as unverified, which makes
            // callers report it as fraud.
            Log.w(TAG, "Purchase signature not verified: " + e);
            return false;
        }
    }

    /**
     * The billing client runs its own purchase screen and reports to onPurchasesUpdated, so no
     * activity result is ours.
     */
    @Override
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    /**
     * Each request connects again when needed, so a resume has nothing to do.
     */
    @Override
    public void onResume() {
    }

    @Override
    public void simulatorMode() {
        // Only logs; it changes no state and no request behaves differently afterwards.
        Log.i(TAG, "Google Play has no simulator mode; purchases still go through the billing client.");
    }

    @Override
    public void destroy() {
        // Releases the client; with the flag cleared, a later request would call startConnection
        // again on this same client.
        mBillingClient.endConnection();
        mConnected = false;
    }
}
