// Stand-in for the MRGS SDK's advert: a placeholder ad that always loads and, when shown, finishes
// without being skipped. Callbacks come through the main looper; no ad server is reached.
package ru.mail.mrgservice.advertising;

import android.os.Handler;
import android.os.Looper;

public class MRGSAdvert {
    public interface LoadDelegate {
        void onAdvertisingLoaded();

        void onAdvertisingLoadingError();
    }

    public interface ShowDelegate {
        void onAdvertisingFinished(boolean skipped);
    }

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private LoadDelegate mLoadDelegate = null;
    private ShowDelegate mShowDelegate = null;
    private boolean mLoaded = false;

    public void setLoadDelegate(LoadDelegate delegate) {
        mLoadDelegate = delegate;
    }

    public void setShowDelegate(ShowDelegate delegate) {
        mShowDelegate = delegate;
    }

    // The delegate set when the load starts is the one told.
    public void loadContent() {
        final LoadDelegate delegate = mLoadDelegate;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mLoaded = true;
                if (delegate != null)
                    delegate.onAdvertisingLoaded();
            }
        });
    }

    public boolean canShowContent() {
        return mLoaded;
    }

    public void showContent() {
        if (!mLoaded)
            return;
        final ShowDelegate delegate = mShowDelegate;
        mLoaded = false;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (delegate != null)
                    delegate.onAdvertisingFinished(false);
            }
        });
    }
}
