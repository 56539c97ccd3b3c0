package com.lanmenix.RSEngine.GooglePlay;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.lanmenix.RSEngine.IInAppPurchase;
import com.lanmenix.RSEngine.MainActivityBase;
import com.lanmenix.RSEngine.OfferwallManager;
import com.lanmenix.RSEngine.ResourceWizardBase;
import com.lanmenix.RSEngine.StatisticsManager;

/**
 * Main activity for Google Play builds: prepares resources with the Play expansion files, sells
 * through Google Play and reads the advertising id from Play services. It also joins the
 * statistics and offerwall managers to the activity.
 */
public abstract class GooglePlayMainActivity extends MainActivityBase {
    private static String TAG = GooglePlayMainActivity.class.getSimpleName();

    /**
     * Registers the archives and expansion files to prepare. Called from the wizard's onCreate.
     */
    public abstract void setupResources(GooglePlayResourceWizard wizard);

    public abstract Class<?> getGameDownloaderServiceClass();

    /**
     * Base64 X.509 public key of the Play account; purchase signatures are verified with it.
     */
    public abstract String getGPLicenceKey();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The MRGS keys reach the manager later through init's JSON; the constructor keeps none.
        mStatisticsManager = new StatisticsManager(this, null, null);
        OfferwallManager.setActivity(this);
    }

    @Override
    public ResourceWizardBase createResourceWizard(Activity activity) {
        GooglePlayResourceWizard wizard = new GooglePlayResourceWizard();
        wizard.init(getGameDownloaderServiceClass());
        return wizard;
    }

    @Override
    public IInAppPurchase createInAppPurchases(Activity activity) {
        return new GooglePlayInAppPurchase(activity, getGPLicenceKey());
    }

    @Override
    public String getAdvertisingId() {
        AdvertisingIdClient.Info info = readAdvertisingIdInfo();
        return info != null ? info.getId() : null;
    }

    @Override
    public boolean getAdvertisingTrackingLimited() {
        AdvertisingIdClient.Info info = readAdvertisingIdInfo();
        return info != null && info.isLimitAdTrackingEnabled();
    }

    /**
     * Play services must not be asked on the UI thread, so a call from it waits for a worker
     * thread. Null when Play services are missing or fail.
     */
    private AdvertisingIdClient.Info readAdvertisingIdInfo() {
        final AdvertisingIdClient.Info[] info = new AdvertisingIdClient.Info[1];
        Runnable read = new Runnable() {
            @Override
            public void run() {
                try {
                    info[0] = AdvertisingIdClient.getAdvertisingIdInfo(getApplicationContext());
                } catch (Exception e) {
                    Log.w(TAG, "Advertising id not available: " + e);
                }
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Thread thread = new Thread(read);
            thread.start();
            try {
                thread.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        } else {
            read.run();
        }
        return info[0];
    }
}
