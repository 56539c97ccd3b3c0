/*
 * Shows and hides a centred spinner over the game view. The static show and hide methods run on
 * the UI thread, find the game layout through RSEngineMainActivityHelper, and add or remove one
 * fragment under a fixed tag. A second show while one is attached only logs an error. Both methods
 * do nothing when the activity is not a FragmentActivity or no game layout is found.
 */
package com.lanmenix.RSEngine;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

public class RSEngineActivityIndicatorFragment extends Fragment {
	private static String TAG = "RSEngineActivityIndicatorFragment";
	/**
	 * Tag that marks the single indicator fragment in the fragment manager.
	 */
	private static String ACTIVITY_INDICATOR_TAG = "activity_indicator";

	public RSEngineActivityIndicatorFragment () { }
	
	/* (non-Javadoc)
	 * @see android.support.v4.app.Fragment#onCreateView(android.view.LayoutInflater, android.view.ViewGroup, android.os.Bundle)
	 */
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The RelativeLayout rules centre the bar both ways; they take effect because the fragment
		// is added into the game RelativeLayout.
		ProgressBar ret = new ProgressBar(inflater.getContext());
        RelativeLayout.LayoutParams progressBarParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, 
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        progressBarParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        progressBarParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        
        ret.setLayoutParams(progressBarParams);
        
        return ret;
	}
	
	public static void showActivityIndicator(Activity a) {
		FragmentActivity fa = null;
		
		try {
			// For an activity that is not a FragmentActivity, the ClassCastException is caught and
			// fa stays null, so the method returns.
			fa = (FragmentActivity)a;
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		
		if (fa == null) {
			return;
		}
		//Grab reference to the variable for use in the anonymous class
		{
			final FragmentActivity hostActivity = fa;	
			a.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					RelativeLayout gameViewLayout = RSEngineMainActivityHelper.findGameViewLayout(hostActivity);
					if (gameViewLayout != null) {
				    	FragmentManager fm = hostActivity.getSupportFragmentManager();
				    	
				    	// Checking the tag first keeps at most one indicator attached.
				    	Fragment f = fm.findFragmentByTag(ACTIVITY_INDICATOR_TAG);
				    	if (f != null) {
				    		Log.e(TAG, "Avtivity indicator fragment is already attached!");
				    	}
				    	else {
					    	FragmentTransaction ft = fm.beginTransaction();
					    	// Adds into the container by the layout's id, so the game layout needs
					    	// an id.
					    	ft.add(gameViewLayout.getId(), new RSEngineActivityIndicatorFragment(), ACTIVITY_INDICATOR_TAG);
					    	try {
					    		// commit can throw, e.g. IllegalStateException after the activity
					    		// has saved its state; the exception is printed and the indicator
					    		// is not shown.
					    		ft.commit();
					    	}
					    	catch (Exception e) {
					    		e.printStackTrace();
					    	}
				    	}
					}
				}
			});
		}
	}
	
	public static void hideActivityIndicator(Activity a) {
		FragmentActivity fa = null;
		
		try {
			fa = (FragmentActivity)a;
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		
		if (fa == null) {
			return;
		}
		
		//Grab reference to the variable for use in the anonymous class
		{
			final FragmentActivity hostActivity = fa;	
			a.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					RelativeLayout gameViewLayout = RSEngineMainActivityHelper.findGameViewLayout(hostActivity);
					if (gameViewLayout != null) {
				    	FragmentManager fm = hostActivity.getSupportFragmentManager();
				    	
				    	Fragment f = fm.findFragmentByTag(ACTIVITY_INDICATOR_TAG);
				    	// Removes only when present, so calling hide when nothing is shown, or
				    	// twice, does nothing.
				    	if (f != null) {								
					    	FragmentTransaction ft = fm.beginTransaction();
					    	ft.remove(f);
					    	try {
						    	ft.commit();
					    	}
					    	catch (Exception e) {
					    		e.printStackTrace();
					    	}
				    	}
					}
				}
			});
		}		
	}	
}
