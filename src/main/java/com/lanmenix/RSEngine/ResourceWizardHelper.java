/*
 * Builds and sends result intents on the local broadcast channel that ResourceWizardBase listens
 * to. One of the three builder methods must be called before send, because the intent stays null
 * until then. Each builder replaces the intent and returns the helper for chaining, as in new
 * ResourceWizardHelper(context).finishStage().send().
 */
package com.lanmenix.RSEngine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

public class ResourceWizardHelper {
    /**
     * Action derived from this class's name; it is both the broadcast action and the receiver's
     * filter.
     */
    public static String BROADCAST_INTENT_FILTER = ResourceWizardHelper.class.getName() + "-BROADCAST";

    public static String OPERATION_RESULT_BUNDLE_EXTRA = "OPERATION_RESULT_BUNDLE_EXTRA";

    public static String OR_WAS_FINISHED_ID = "OR_WAS_FINISHED_ID";

    public static String OR_WAS_SUCCESSFUL_ID = "OR_WAS_SUCCESSFUL_ID";

    public static String OR_ERROR_REASON_ID = "OR_ERROR_REASON_ID";

    private Context mContext;
    
    Intent mIntent;

    public ResourceWizardHelper(Context context) {
        mContext = context;
        mIntent = null;
    }

    /**
     * Marks the result finished and failed with the given reason; ResourceWizardBase substitutes a
     * default when the reason is null.
     */
    public ResourceWizardHelper finishWithError(String errorReason) {
        mIntent = new Intent(BROADCAST_INTENT_FILTER);
        Bundle bundleExtra = new Bundle();
        bundleExtra.putBoolean(OR_WAS_FINISHED_ID, true);
        bundleExtra.putBoolean(OR_WAS_SUCCESSFUL_ID, false);
        bundleExtra.putString(OR_ERROR_REASON_ID, errorReason);
        mIntent.putExtra(OPERATION_RESULT_BUNDLE_EXTRA, bundleExtra);
        return this;
    }

    /**
     * Marks the result not finished but successful; the receiving fragment treats this as a
     * completed stage and calls PrepareResources again.
     */
    public ResourceWizardHelper finishStage() {
        mIntent = new Intent(BROADCAST_INTENT_FILTER);
        Bundle bundleExtra = new Bundle();
        bundleExtra.putBoolean(OR_WAS_FINISHED_ID, false);
        bundleExtra.putBoolean(OR_WAS_SUCCESSFUL_ID, true);
        mIntent.putExtra(OPERATION_RESULT_BUNDLE_EXTRA, bundleExtra);
        return this;
    }

    /**
     * Marks the result finished and successful with no error reason; the receiver then asks its
     * subclass for the container list.
     */
    public ResourceWizardHelper finishEntireProcess() {
        mIntent = new Intent(BROADCAST_INTENT_FILTER);
        Bundle bundleExtra = new Bundle();
        bundleExtra.putBoolean(OR_WAS_FINISHED_ID, true);
        bundleExtra.putBoolean(OR_WAS_SUCCESSFUL_ID, true);
        mIntent.putExtra(OPERATION_RESULT_BUNDLE_EXTRA, bundleExtra);
        return this;
    }

    public void send() {
    	LocalBroadcastManager.getInstance(mContext).sendBroadcast(mIntent);
    }
    
    public Intent getIntent() {
        return mIntent;
    }
}
