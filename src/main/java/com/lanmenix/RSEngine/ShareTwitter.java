/*
 * Sends a message and URL to the system share chooser and tells the engine, under the sharer id
 * "twitter", whether the chooser could be started. setActivity must be called before shareURL;
 * with no activity the engine hears failure with "no activity" at once. Otherwise the intent is
 * built and started on the UI thread, and success or the exception's text is reported from there.
 * init stores a key, secret and callback URL, and logout sets all three back to null.
 */
package com.lanmenix.RSEngine;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

/**
 * Twitter sharing without a Twitter SDK: the message and URL go to the system's share sheet, and
 * the engine hears through nativeGameOnShareDoneResult whether the sheet could be opened.
 */
class ShareTwitter
{
	private static String TAG = "ShareTwitter";
	private static String sharerId = "twitter";

	private Activity mActivity;
	private String mKey;
	private String mSecret;
	private String mCallbackURL;

	void setActivity(Activity activity)
	{
		mActivity = activity;
	}

	void init(String key, String secret, String callbackURL)
	{
		mKey = key;
		mSecret = secret;
		mCallbackURL = callbackURL;
	}

	void logout()
	{
		mKey = null;
		mSecret = null;
		mCallbackURL = null;
	}

	void shareURL(final String URL, final String message)
	{
		// Copied to a final local so the posted runnable uses the activity seen at call time, even
		// if setActivity changes the field before it runs.
		final Activity activity = mActivity;
		if (activity == null)
		{
			NativeInterface.nativeGameOnShareDoneResult(sharerId, null, false, false, "no activity");
			return;
		}
		activity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				Intent share = new Intent(Intent.ACTION_SEND);
				share.setType("text/plain");
				// The text is the message, a space, then the URL: "Play" and "u" give "Play u".
				share.putExtra(Intent.EXTRA_TEXT, message + " " + URL);
				try
				{
					// A null chooser title leaves the system's default heading; success here means
					// the chooser opened.
					activity.startActivity(Intent.createChooser(share, null));
					NativeInterface.nativeGameOnShareDoneResult(sharerId, null, true, false, null);
				}
				catch (Exception e)
				{
					// Any exception, such as no activity able to take the intent, is logged and
					// reported as failure with its text.
					Log.w(TAG, "shareURL failed: " + e);
					NativeInterface.nativeGameOnShareDoneResult(sharerId, null, false, false, e.toString());
				}
			}
		});
	}
}
