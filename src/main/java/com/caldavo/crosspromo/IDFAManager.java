/*
 * Fetches the device advertising id from Google Play services on a background thread and keeps it
 * for later reads. A single shared instance is used, and execute(context) starts it only while the
 * task is still pending; since an AsyncTask runs once, later calls do nothing. getAdvertId returns
 * an empty string until the result arrives and also when the lookup failed. isDone reports when
 * the task has finished.
 */
package com.caldavo.crosspromo;

import android.content.Context;
import android.os.AsyncTask;
import android.support.annotation.NonNull;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;
import java.lang.ref.WeakReference;

public class IDFAManager extends AsyncTask<Void, Void, String> {
    // Thread manager for getting advert id (IDFA)

    private WeakReference<Context> contextWeakReference = new WeakReference<>(null);
    private String mAdvertId = "";

    private static IDFAManager instance = null;

    private IDFAManager() {
        super();
    }

    static IDFAManager getInstance() {
        if (instance == null) {
            instance = new IDFAManager();
        }

        return instance;
    }

    String getAdvertId() {
        return mAdvertId;
    }

    boolean isDone() {
        return getStatus() == Status.FINISHED;
    }

    private Context getApplicationContext() {
        return contextWeakReference.get();
    }

    @Override
    protected String doInBackground(Void... params) {
        AdvertisingIdClient.Info adInfo = null;
        try {
            // Any of the listed failures is printed and leads to an empty string instead of an
            // exception.
            adInfo = AdvertisingIdClient.getAdvertisingIdInfo(getApplicationContext());
        } catch (IOException | IllegalStateException | GooglePlayServicesNotAvailableException | GooglePlayServicesRepairableException e) {
            e.printStackTrace();
        }
        return adInfo != null ? adInfo.getId() : "";
    }

    @Override
    protected void onPostExecute(String advertId) {
        // Runs on the main thread before the status becomes FINISHED, so once isDone returns true
        // the id is already stored.
        mAdvertId = advertId;
    }

    void execute(@NonNull Context context) {
        if (getStatus() != AsyncTask.Status.PENDING) {
            return;
        }

        // Stored before execute() so doInBackground sees this context.
        contextWeakReference = new WeakReference<>(context);

        execute();
    }
}
