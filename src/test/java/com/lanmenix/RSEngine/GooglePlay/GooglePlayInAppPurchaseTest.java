/*
 * Drives the engine's in-app purchase calls under Robolectric against a BillingClient whose static
 * paid flag and onSale list decide what the store answers. The engine's result lines are then
 * checked in EngineLog. Each purchase test builds MainActivity first, then loads the two native
 * libraries and clears the log. It then calls NativeInterface and polls the log for each expected
 * line. The static billing state is shared across tests, so tearDown resets it after each one. A
 * third test calls verifyPurchase directly with a freshly generated RSA key pair.
 */
package com.lanmenix.RSEngine.GooglePlay;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.SkuDetails;
import com.lanmenix.RSEngine.NativeInterface;
import com.lanmenix.it3.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;

import testsupport.EngineLog;
import testsupport.ShadowObbDir;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowObbDir.class)
public class GooglePlayInAppPurchaseTest {
    @After
    public void tearDown() {
        // Both fields are static, so a paid flag left true or products left listed would change
        // what the next test's store answers.
        BillingClient.paid = false;
        BillingClient.onSale.clear();
    }

    // The results come back on helper threads.
    private static void waitForEngine(String line) throws InterruptedException {
        // Polls every 10 ms for up to 30 seconds; the final assertTrue, with the line as its
        // message, fails the test if the line never appeared.
        long deadline = System.currentTimeMillis() + 30000;
        while (!EngineLog.has(line) && System.currentTimeMillis() < deadline)
            Thread.sleep(10);
        assertTrue(line, EngineLog.has(line));
    }

    // The engine's purchase calls go through the provider MainActivity creates. The unpaid
    // billing client's answers reach the engine; a paid purchase whose signature does not verify
    // against the placeholder licence key is reported as fraud, never as purchased.
    @Test
    public void purchaseCallsReachEngine() throws Exception {
        // setup() runs the activity through create, start and resume before any NativeInterface
        // call; the log is cleared after the libraries load so only this test's lines are matched.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        System.loadLibrary("RSEngineShared");
        System.loadLibrary("LanmenixGame");
        EngineLog.clear();

        // With onSale empty, the product query reports failure rather than an empty list.
        NativeInterface.requestAvailableProducts("gems.small, gems.big");
        waitForEngine("nativeAvailableProductsFailed");
        NativeInterface.makePurchase("gems.small");
        waitForEngine("nativeInAppPurchaseResult gems.small failed");
        NativeInterface.restorePurchases();
        // Restore passes null where a product id would stand.
        waitForEngine("nativeInAppPurchaseResult null restore_finished");
        // The token has the same shape as token.gems.big.1 seen later, but while unpaid the
        // consume still fails.
        NativeInterface.consumePurchase("token.gems.small.1");
        waitForEngine("nativeInAppPurchaseResult token.gems.small.1 failed");

        // Clearing the log here makes the later assertFalse checks cover only the paid phase.
        EngineLog.clear();
        BillingClient.paid = true;
        NativeInterface.makePurchase("gems.big");
        // The fraud line carries the purchase token after the product id.
        waitForEngine("nativeInAppPurchaseResult gems.big fraud token.gems.big.1");
        NativeInterface.restorePurchases();
        waitForEngine("nativeInAppPurchaseResult null restore_finished");
        // Neither a purchased nor a restored result may appear once the paid purchase has been
        // judged fraud.
        assertFalse(EngineLog.has("purchased"));
        assertFalse(EngineLog.has("restored"));
        controller.pause().stop().destroy();
    }

    // The store's details for the products asked reach the engine; an id it does not know comes
    // back as invalid.
    @Test
    public void productsOnSaleListedAndUnknownIdInvalid() throws Exception {
        // Each SkuDetails is built from its JSON; these two products are all the store knows in
        // this test.
        BillingClient.onSale.add(new SkuDetails("{\"productId\":\"gems.small\",\"title\":\"Gems\",\"price\":\"$0.99\"}"));
        BillingClient.onSale.add(new SkuDetails("{\"productId\":\"gems.big\",\"title\":\"Gems\",\"price\":\"$4.99\"}"));
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        System.loadLibrary("RSEngineShared");
        System.loadLibrary("LanmenixGame");
        EngineLog.clear();

        // The ids are separated once by a comma and space and once by a semicolon; the expected
        // line has the known ids in the first bracket and gems.huge alone in the second.
        NativeInterface.requestAvailableProducts("gems.small, gems.huge;gems.big");
        waitForEngine("nativeAvailableProductsFinished [gems.small gems.big] [gems.huge]");
        controller.pause().stop().destroy();
    }

    // The rule the fraud report rests on: only a SHA1withRSA signature made with the key's
    // private half, over exactly the purchase data, verifies.
    @Test
    public void signatureVerifiesOnlyUnderItsKey() throws Exception {
        // A fresh 1024-bit key pair per run; the public half goes to verifyPurchase as Base64 of
        // its encoded form.
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        KeyPair pair = generator.generateKeyPair();
        String data = "{\"productId\":\"gems.small\",\"purchaseToken\":\"t1\"}";
        Signature signer = Signature.getInstance("SHA1withRSA");
        signer.initSign(pair.getPrivate());
        signer.update(data.getBytes("UTF-8"));
        String signature = Base64.encodeToString(signer.sign(), Base64.NO_WRAP);
        String key = Base64.encodeToString(pair.getPublic().getEncoded(), Base64.NO_WRAP);

        assertTrue(GooglePlayInAppPurchase.verifyPurchase(key, data, signature));
        // Changing the token from t1 to t2 alters the signed bytes, so the same signature must
        // fail.
        assertFalse(GooglePlayInAppPurchase.verifyPurchase(key, data.replace("t1", "t2"), signature));
        // The same data and signature checked against the activity's licence key must fail, which
        // is the case the paid purchase above meets.
        assertFalse(GooglePlayInAppPurchase.verifyPurchase(new MainActivity().getGPLicenceKey(), data, signature));
    }
}
