// Stand-in for the MRGS SDK's service entry point: records what it is given; no MRGS service is reached.
package ru.mail.mrgservice;

import android.app.Activity;
import android.content.Context;

import ru.mail.mrgservice.advertising.MRGSAdvert;

/**
 * The shared instance counts as started once service runs; until then both advert getters throw,
 * after which getMRGSAdvertising reuses one advert and createMRGSAdvertising ignores its flag and
 * returns a new one.
 */
public class MRGService {
    public static class MRGServiceNotInitializedException extends Exception {
        public MRGServiceNotInitializedException() {
            super("MRGService.service has not been called");
        }
    }

    private static final MRGService sInstance = new MRGService();

    private boolean mStarted = false;
    private String mAppId = null;
    private MRGSServerData.MRGSServerDataDelegate mServerDataDelegate = null;
    private MRGSAdvert mAdvertising = null;

    public static MRGService instance() {
        return sInstance;
    }

    // May be called more than once; the last call's app id and delegate are kept.
    public static void service(Context context, MRGSServerData.MRGSServerDataDelegate delegate, String appId, String secret) {
        sInstance.mStarted = true;
        sInstance.mAppId = appId;
        sInstance.mServerDataDelegate = delegate;
    }

    public static void setAppContext(Context context) {
    }

    public void onStart(Activity activity) {
    }

    public void onStop(Activity activity) {
    }

    public void initPushEx(MRGSPushNotificationHandler.MRGSPushNotificationExDelegate delegate) {
    }

    public MRGSAdvert getMRGSAdvertising() throws MRGServiceNotInitializedException {
        if (!mStarted)
            throw new MRGServiceNotInitializedException();
        if (mAdvertising == null)
            mAdvertising = new MRGSAdvert();
        return mAdvertising;
    }

    public MRGSAdvert createMRGSAdvertising(boolean video) throws MRGServiceNotInitializedException {
        if (!mStarted)
            throw new MRGServiceNotInitializedException();
        return new MRGSAdvert();
    }

    public String getAppId() {
        return mAppId;
    }

    public MRGSServerData.MRGSServerDataDelegate getServerDataDelegate() {
        return mServerDataDelegate;
    }
}
