package com.lanmenix.RSUtils;

import android.app.Activity;

/**
 * Engine utilities that follow the activity lifecycle. It shows no UI of its own, so it never
 * consumes a back press.
 */
public class RSUtils
{
	private static RSUtils sInstance = null;

	public static synchronized RSUtils instance()
	{
		if (sInstance == null)
			sInstance = new RSUtils();
		return sInstance;
	}

	public void onCreate(Activity activity)
	{
	}

	public void onStart(Activity activity)
	{
	}

	public void onResume(Activity activity)
	{
	}

	public void onPause(Activity activity)
	{
	}

	public void onStop(Activity activity)
	{
	}

	public void onDestroy(Activity activity)
	{
	}

	// true would mean the back press was consumed here.
	public boolean onBackPressed()
	{
		return false;
	}
}
