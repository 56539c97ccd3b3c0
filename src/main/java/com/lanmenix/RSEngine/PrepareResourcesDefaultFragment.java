/*
 * Shows a resource-preparation wizard screen that turns local broadcasts into status text, a
 * progress bar value and the visibility of a retry button. Subclasses supply the layout through
 * getContentViewId. createContentView inflates it and finds the widgets by the resource names
 * btTryAgain, tvProgress and pbProgress in the host app package. onBroadcastReceived checks each
 * intent for unpacking, completion and erasing bundles, in that order, and routes each through
 * setProgress, which posts the widget updates to the UI thread. Pressing the retry button asks the
 * ResourceWizardBase fragment, found by its tag, to prepare resources again.
 */
package com.lanmenix.RSEngine;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Default PREPARE RESOURCES Wizard fragment.
 * This fragment is shown, when user prepares additional resources
 * 
 *
 */
public abstract class PrepareResourcesDefaultFragment extends PrepareResourcesFragmentBase implements View.OnClickListener {
	/**
	 * Tag for Log output.
	 */
	private static String TAG="PrepareResourcesDefaultFragment";
	
	/**
	 * Keys for the status messages; getLocalizedStatusString maps each one to a string resource,
	 * so callers pick a message by enum rather than by resource id.
	 */
	public enum ENUM_STRING_IDS {
		STRING_RWIZ_START,
		STRING_RWIZ_UNPACKING_RESOURCES,
		STRING_RWIZ_ERASING_OLD_RESOURCES,
		STRING_RWIZ_FAILED,
		STRING_RWIZ_RESOURCES_READY,
		STRING_RWIZ_DOWNLOAD_START,
		STRING_RWIZ_DOWNLOAD_PROGRESS_FORMAT,
		STRING_RWIZ_TRY_AGAIN,
	}
	
	/**
	 * Ids are resolved at runtime with Resources.getIdentifier, which returns 0 when the name is
	 * not defined in the app package.
	 */
	private int mTryAgainButtonId = 0;
	private int mProgressTextId = 0;
	private int mProgressBarId = 0;
	
	/**
	 * Widgets found in the inflated view; each stays null when not found, and setProgress checks
	 * each before use.
	 */
	private Button mTryAgainButton = null;
	private TextView mProgressText = null;
	private ProgressBar mProgressBarView = null;
	
	//Derived must implement this
	public abstract int getContentViewId();
	
	/*
	 * (non-Javadoc)
	 * @see com.lanmenix.RSEngine.PrepareResourcesFragmentBase#createContentView(android.view.LayoutInflater, android.view.ViewGroup, android.os.Bundle)
	 */
    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {    	
    	// attachToRoot is false because the base fragment returns this view from onCreateView and
    	// the fragment manager attaches it.
    	View ret = inflater.inflate(getContentViewId(), container, false);

    	// Ids are looked up by name in the host app package, so the layout's widget ids come from
    	// the app rather than from this library's R class.
    	Resources r = getActivity().getResources();
    	String packName = getActivity().getPackageName();
    	try {
	    	/* TRY AGAIN BUTTON */
	    	mTryAgainButtonId = r.getIdentifier("btTryAgain", "id", packName);
	    	// Registering this fragment as the listener lets onClick compare the clicked view
	    	// against mTryAgainButton.
	    	if (mTryAgainButtonId!=0) {
	    		mTryAgainButton = (Button)ret.findViewById(mTryAgainButtonId);
	    		mTryAgainButton.setOnClickListener(this);
	    	}
	    	
	    	if ((mTryAgainButtonId == 0) || (mTryAgainButton == null)) {
	    		throw new Exception("PrepareResourcesView MUST contain Button with btTryAgain identifier!");
	    	}
	    	
	    	/* PROGRESS TEXT */
	    	mProgressTextId = r.getIdentifier("tvProgress", "id", packName);
	    	if (mProgressTextId!=0) {
	    		mProgressText = (TextView)ret.findViewById(mProgressTextId);
	    	}
	    	
	    	if ((mTryAgainButtonId == 0) || (mTryAgainButton == null)) {
	    		throw new Exception("PrepareResourcesView MUST contain TextView with tvProgress identifier!");
	    	}
	    	
	    	/* PROGRESS BAR */
	    	mProgressBarId = r.getIdentifier("pbProgress", "id", packName);
	    	if (mProgressBarId!=0) {
	    		mProgressBarView = (ProgressBar)ret.findViewById(mProgressBarId);
	    	}
	    	
	    	if ((mTryAgainButtonId == 0) || (mTryAgainButton == null)) {
	    		throw new Exception("PrepareResourcesView MUST contain ProgressBar with pbProgress identifier!");
	    	}
    	}
    	catch (Exception e) {
    		// Any failure during lookup is only logged; the inflated view is still returned, and
    		// setProgress skips widgets that stayed null.
    		Log.e(TAG, e.getMessage());
    	}

    	return ret;
    }
    
    /* (non-Javadoc)
	 * @see com.lanmenix.RSEngine.PrepareResourcesFragmentBase#onBroadcastReceived(android.content.Context, android.content.Intent)
	 */
    @Override
	protected void onBroadcastReceived(Context context, Intent intent) {		
    	/* Process the Unpacking Progress */
		Bundle unpackingProgress = PrepareResourcesHelper.getUnpackingProgressBundle(intent);
		// A null bundle means the intent carries no unpacking extra; the same intent is then
		// checked for the other kinds in turn.
		if (unpackingProgress!=null) {
			// Progress is a fraction, e.g. 0.42f ends up as 42 on the bar in setProgress.
			float progress = unpackingProgress.getFloat(PrepareResourcesHelper.UP_PROGRESS_ID);
			setProgress(ENUM_STRING_IDS.STRING_RWIZ_UNPACKING_RESOURCES, progress, false);				
		}

		/* Process the completion */
		Bundle completionInfo = PrepareResourcesHelper.getCompletionInfo(intent);
		// On failure this shows the failed text, zero progress and the retry button; otherwise it
		// fills the bar (1 becomes 100) and hides the button.
		if (completionInfo!=null) {
			String status = completionInfo.getString(PrepareResourcesHelper.COMPLETION_STATUS);
			// A missing status counts as failure.
			if ((status == null) || (status.equals(PrepareResourcesHelper.COMPLETION_STATUS_FAILED))) {
				String failedText = getLocalizedStatusString(ENUM_STRING_IDS.STRING_RWIZ_FAILED);
				
				String reason = completionInfo.getString(PrepareResourcesHelper.F_ERROR_REASON_ID);
				if ((reason != null) && (!reason.isEmpty())) {
					// For example, the reason "no space" gives the failed text followed by CRLF
					// and "(no space)".
					failedText += "\r\n(" + reason + ")";
				}
				setProgress(failedText, 0, true);
			}
			else {
				setProgress(getLocalizedStatusString(ENUM_STRING_IDS.STRING_RWIZ_RESOURCES_READY), 1, false);
			}
		}
		
		/* Process the Erasing Progress */
		Bundle erasingProgress = PrepareResourcesHelper.getErasingProgressBundle(intent);
		if (erasingProgress!=null) {
			// Erasing resets the bar to 0 and appends the directory id in parentheses to the
			// status text.
			String directoryId = erasingProgress.getString(PrepareResourcesHelper.EP_DIRECTORY_ID);
			setProgress(getLocalizedStatusString(ENUM_STRING_IDS.STRING_RWIZ_ERASING_OLD_RESOURCES) + " (" + directoryId + ")", 0, false);				
		}
	}
    
    /*
     * (non-Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
	@Override
	public void onClick(View v) {
		// Only the retry button is handled here.
		if (v==mTryAgainButton) {
			// getActivity is null once the fragment is detached, and then the click is ignored.
			FragmentActivity a = getActivity();
			if (a!=null) {
				FragmentManager fm = a.getSupportFragmentManager();
				// The wizard fragment is found by the tag it was added under.
				ResourceWizardBase ret = (ResourceWizardBase)fm.findFragmentByTag(ResourceWizardBase.FRAGMENT_TAG);
				ret.PrepareResources();
			}
		}
	}
    
	/**
	 * Overload that resolves the enum to its localized text first.
	 */
	protected void setProgress(ENUM_STRING_IDS stringId, float progress, boolean displayTryAgain) {
		setProgress(getLocalizedStatusString(stringId), progress, displayTryAgain);
	}
	
    /**
     * Parameters are final so the Runnable can capture them; the widget updates run on the UI
     * thread, and nothing happens once the fragment has no activity.
     */
    protected void setProgress(final String statusString, final float progress, final boolean displayTryAgain) {
    	Activity a = getActivity();
    	if (a!=null) {
    		a.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					if (mProgressText != null) {
						mProgressText.setText(statusString);
					}
					else {
						Log.e(TAG, "TextView with id=tvProgress not found in PrepareResourcesView");						
					}					

					if (mProgressBarView != null) {
						// Scales the 0..1 fraction to 0..100 with truncation toward zero, e.g.
						// 0.999f gives 99.
						int p = (int)(progress * 100.0f);
						mProgressBarView.setProgress(p);
					}
					else {
						Log.e(TAG, "ProgressBar with id=pbProgress not found in PrepareResourcesView");						
					}					
						
					if (mTryAgainButton != null) {
						// INVISIBLE rather than GONE keeps the button's space in the layout, so
						// the other widgets do not shift.
						mTryAgainButton.setVisibility(displayTryAgain ? View.VISIBLE : View.INVISIBLE);
					}
					else {
						Log.e(TAG, "Button with id=btTryAgain not found in PrepareResourcesView");						
					}
				}
			});
    	}		
	}
    
    /**
     * Maps each enum constant to a string resource of this library's R; getString needs the
     * fragment to be attached to an activity.
     */
    protected String getLocalizedStatusString(ENUM_STRING_IDS stringId) {
    	switch(stringId) {
    		case STRING_RWIZ_START:
    			return getString(R.string.string_rwiz_start);

    		case STRING_RWIZ_UNPACKING_RESOURCES:
    			return getString(R.string.string_rwiz_unpacking_resources);
    			
    		case STRING_RWIZ_ERASING_OLD_RESOURCES:
    			return getString(R.string.string_rwiz_erasing_old_resources);
    			
    		case STRING_RWIZ_FAILED:
    			return getString(R.string.string_rwiz_failed);
    			
    		case STRING_RWIZ_RESOURCES_READY:
    			return getString(R.string.string_rwiz_resources_ready);

    		case STRING_RWIZ_DOWNLOAD_START:
    			return getString(R.string.string_rwiz_download_start);

    		case STRING_RWIZ_DOWNLOAD_PROGRESS_FORMAT:
    			return getString(R.string.string_rwiz_download_progress_format);

    		case STRING_RWIZ_TRY_AGAIN:
    			return getString(R.string.string_rwiz_try_again);
    	}
    	
    	// Fallback text returned when no case matches.
    	return "??";
    }
}
