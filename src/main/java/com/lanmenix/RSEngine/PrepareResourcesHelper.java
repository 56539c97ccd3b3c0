/*
 * Builds and reads the local broadcasts that report resource preparation. A sender creates a
 * helper with a Context, calls one of the set methods to build a fresh Intent carrying one bundle
 * extra, and then calls send. Each set call replaces the previous intent, so send must follow
 * before the next set. Receivers use the static get methods, which return null when the intent
 * lacks that kind of extra.
 */
package com.lanmenix.RSEngine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

public class PrepareResourcesHelper {
	/* Broadcast intent filter strings */
	protected static String BROADCAST_INTENT_FILTER = PrepareResourcesHelper.class.getName() + "-BROADCAST";
		
	/* EXTRAS */
	public static String WORKING_EXTRA = "WORKING_EXTRA";
	/**
	 * Extra names under which each bundle is stored; they are private, so receivers read them
	 * through the static getters.
	 */
	private static final String FAILED_EXTRA = "FAILED_EXTRA";	
	private static final String UNPACKING_PROGRESS_EXTRA = "UNPACKING_PROGRESS_EXTRA";
	private static final String ERASING_PROGRESS_EXTRA = "ERASING_PROGRESS_EXTRA";	
	private static final String COMPLETION_INFO = "COMPLETION_INFO";	

	//UNPACKING is used by ResourceWizard to broadcast progress of the RS unpacking.
	public static final String UP_ARCHIVE_NAME_ID = "UP_ARCHIVE_NAME_ID";
	public static final String UP_FILENAME_ID = "UP_FILENAME_ID";
	public static final String UP_PROGRESS_ID = "UP_PROGRESS_ID";
	
	//ERASING is used by ResourceWizard to broadcast information about erased directories with old resource files
	public static final String EP_DIRECTORY_ID = "EP_DIRECTORY_ID";
	
	//COMPLETION is used by ResourceWizard to broadcast, if the preparation is finished or failed.
	public static final String COMPLETION_STATUS = "Status";
	/**
	 * Values stored under COMPLETION_STATUS; the default fragment treats Failed or a missing value
	 * as failure and anything else as done.
	 */
	public static final String COMPLETION_STATUS_FAILED = "Failed";
	public static final String COMPLETION_STATUS_DONE = "Done";
	public static final String F_ERROR_REASON_ID = "F_ERROR_REASON_ID";
	
	/**
	 * Intent built by the last set call; it is null until a set method runs.
	 */
	protected Intent mIntent;
	private Context mContext;
	
	public PrepareResourcesHelper(Context context) { 
		mContext = context;
	}
	
	public Intent getIntent() { return mIntent; }
	/**
	 * LocalBroadcastManager delivers only to receivers registered in this app process, such as
	 * PrepareResourcesFragmentBase's receiver.
	 */
	public void send() { LocalBroadcastManager.getInstance(mContext).sendBroadcast(mIntent); }
	
	public PrepareResourcesHelper setUnpackingProgress(String archiveName, String filename, float progress) {
		// A new intent per call, so extras from an earlier set call never carry over.
		mIntent = new Intent(BROADCAST_INTENT_FILTER);
		Bundle b = new Bundle();
		
		b.putString(UP_ARCHIVE_NAME_ID, archiveName);
		b.putString(UP_FILENAME_ID, filename);
		b.putFloat(UP_PROGRESS_ID, progress);
		
		mIntent.putExtra(UNPACKING_PROGRESS_EXTRA, b);
		
		return this;
	}	
	public static Bundle getUnpackingProgressBundle(Intent intent) {
    	return intent.getBundleExtra(UNPACKING_PROGRESS_EXTRA);
    }
	
	public PrepareResourcesHelper setErasingProgress(String dirId) {
		mIntent = new Intent(BROADCAST_INTENT_FILTER);
		Bundle b = new Bundle();
		
		b.putString(EP_DIRECTORY_ID, dirId);
		
		mIntent.putExtra(ERASING_PROGRESS_EXTRA, b);
		
		return this;
	}
	
	public static Bundle getErasingProgressBundle(Intent intent) {
    	return intent.getBundleExtra(ERASING_PROGRESS_EXTRA);
    }
	
	public PrepareResourcesHelper setFailed(String reason) {	
		mIntent = new Intent(BROADCAST_INTENT_FILTER);
		Bundle b = new Bundle();
		
		b.putString(COMPLETION_STATUS, COMPLETION_STATUS_FAILED);
		// The reason may be null or empty; the default fragment then shows only the failed text.
		b.putString(F_ERROR_REASON_ID, reason);
		
		mIntent.putExtra(COMPLETION_INFO, b);

		return this;
	}
	
	public PrepareResourcesHelper setFinished() {
		mIntent = new Intent(BROADCAST_INTENT_FILTER);
		Bundle b = new Bundle();
		
		// No reason is stored for success.
		b.putString(COMPLETION_STATUS, COMPLETION_STATUS_DONE);		
		mIntent.putExtra(COMPLETION_INFO, b);

		return this;
	}
	
	public static Bundle getCompletionInfo(Intent intent) {
		return intent.getBundleExtra(COMPLETION_INFO);
	}
}
