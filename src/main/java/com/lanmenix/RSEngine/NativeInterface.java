/*
 * Bridges an Android activity and a native game engine: it loads the native libraries, forwards
 * lifecycle, input and callback events into native methods, and exposes static helpers that native
 * code calls for paths, device data, dialogs, HTTP, purchases, sharing, notifications and
 * game-center services. Shared static state ties it together: the current activity and application
 * context are set in onCreate and cleared in onDestroy, bPaused tracks the onPause/onResume
 * pairing, and optional providers (purchases, keyboard, game center, notifications) are plugged in
 * through setters and skipped while null. Helpers that touch views or dialogs post their work to
 * the UI thread. Results of asynchronous work, such as HTTP requests, message boxes and image
 * saves, come back to native code through the native callback methods.
 */
package com.lanmenix.RSEngine;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.lanmenix.RSUtils.RSUtils;

import java.io.File;
import java.util.Locale;
import java.util.UUID;

public class NativeInterface
{
	// Communication between Java and C++
	private static String TAG = "NativeInterface";

	// Touch event types passed to nativeTouch
	public static int Touch_Begin = 1;
	public static int Touch_Move = 2;
	public static int Touch_End = 3;
	public static int Touch_Cancel = 4;

	/**
	 * Plain holder filled by getProductVersionInformation; fields never set stay at their Java
	 * defaults (null strings, zero numbers).
	 */
	public static class VersionInformation
	{
		private String mProductId;
		private String mProductName;
		/**
		 * Packed numeric version: major in bits 16 and up, minor in bits 8-15, patch in bits 0-7.
		 */
		private long mVersion;
		private String mVersionString;
		private int mBuildNumber;

		public void setProductId(String productId)
		{
			mProductId = productId;
		}

		public void setProductName(String productName)
		{
			mProductName = productName;
		}

		/**
		 * Packs the three parts into mVersion; for 1.2.3 this gives (1<<16)|(2<<8)|3 = 65536+512+3
		 * = 66051. The parts stay separable only while minor and patch are within 0-255, because
		 * larger values spill into the neighbouring field's bits.
		 */
		public void setVersion(int major, int minor, int patch)
		{
			mVersion = (major << 16) | (minor << 8) | patch;
		}

		/**
		 * Despite sharing a name with the packing overload, this one only stores the display
		 * string and leaves mVersion untouched.
		 */
		public void setVersion(String version)
		{
			mVersionString = version;
		}

		public void setBuildNumber(int buildNumber)
		{
			mBuildNumber = buildNumber;
		}

		public String getProductId()
		{
			return mProductId;
		}

		public String getProductName()
		{
			return mProductName;
		}

		public long getVersion()
		{
			return mVersion;
		}

		public String getVersionString()
		{
			return mVersionString;
		}

		public int getBuildNumber()
		{
			return mBuildNumber;
		}
	}

	// Notifications related functions
	public static void onReceivedNotification(String data, String dataType)
	{
		// Hands the notification payload and its type string straight to native code on the
		// calling thread.
		nativeReceivedNotification(data, dataType);
	}

	// Used to call nativePause()
	public static native void nativePause();
	// Used to call nativeResize()
	public static native void nativeResize(int w, int h, int intOrientation);
	// Used to call nativeRender()
	public static native void nativeRender();
	// Called when application exits
	public static native void nativeDestroy(Activity activity);
	
	/**
	 * Like every native method here, this is bound from the libraries loaded in onCreate; calling
	 * it before System.loadLibrary has run throws UnsatisfiedLinkError.
	 */
	public static native void nativeStart();
	public static native void nativeStop();

	// Used to save application state
	public static native void nativeSaveInstanceState();

	// Used to set resources path and file
	public static native void nativeCreate(Activity activity, Context context, String resourcePath);

	// Create OpenGL
	public static native void nativeOGLCreated();

	// Notifications
	public static native void nativeReceivedNotification(String data, String dataType);

	// Used to call nativeResume()
	public static native void nativeResume();

	// Used to call nativeTouch()
	public static native void nativeTouch(int action, int idx, int x, int y, boolean downEvent);
	
	// Used to call nativeCharacter()
	public static native void nativeCharacter(char c);

	// Used to call native nativeKey()
	public static native void nativeKey(int action, boolean down);

	// Used to call native nativeAccelerometerEvent()
	protected static native void nativeAccelerometerEvent(long time, float accelX, float accelY, float accelZ, boolean primary);

	/**
	 * Registers a byte range (offset and size) inside the named file as a resource container under
	 * the given id.
	 */
	public static native void nativeAddResourceContainer(int id, String fileName, int offset, int size);

	// Used to call function in native RSEngine to set composing text
	public static native void nativeComposingText(String composingText);
	
	/**
	 * Passes the visible window rectangle as four edge coordinates rather than a width and height.
	 */
	public static native void nativeSetWindowVisibleDisplayFrame(int left, int top, int right, int bottom);

	/**
	 * Returns the same app cache directory as GetTempPath; both dereference activity, so they need
	 * onCreate to have run.
	 */
	public static String GetCachesPath()
	{
		return activity.getCacheDir().getAbsolutePath();
	}

	// Returns the directory through which we access user profile files.
	public static String GetProfilesPath()
	{
		// The app's private data directory from ApplicationInfo, not the cache directory used by
		// the two temp/cache helpers.
		return activity.getApplicationInfo().dataDir;
	}
	
	// Returns path for temporary files. Game can remove any file in this folder at any moment. 
	// And OS can remove any file in this folder on application restart 
	public static String GetTempPath()
	{
		return activity.getCacheDir().getAbsolutePath();
	}
	
	// Returns current language for player
	public static String GetCurrentLanguage()
	{
		return Locale.getDefault().getLanguage();
	}

	public static String GetPicturesPath()
	{ 
		// Shared public Pictures directory on external storage, so the path lies outside the app's
		// private storage.
		File directory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
    	return directory.getAbsolutePath();
	}

	// Returns the DPI (Dots Per Inch) for the current device. 
	// This will be different for each device
	public static int getDPI()
	{
		// densityDpi is the bucketed density value reported by DisplayMetrics for the default
		// display.
		DisplayMetrics metrics = new DisplayMetrics();
		Display dis = activity.getWindowManager().getDefaultDisplay();
		dis.getMetrics(metrics);
		return metrics.densityDpi;
	}

	/**
	 * Packs the display size into one number: width in the low 16 bits and height shifted above
	 * it. A 1080x1920 display gives (1920<<16)|1080 = 125829120+1080 = 125830200; decoding takes
	 * value & 0xFFFF for width and value >> 16 for height.
	 */
	public static long getDeviceResolution()
	{
		Display display = activity.getWindowManager().getDefaultDisplay();
		int width = 0;
		int height = 0;
		
		// Point-based getSize is used from API 13 on; older devices fall back to the separate
		// width and height getters below.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) 
		{
	        Point size = new Point();
	        display.getSize(size);
	        width = size.x;
	        height = size.y;
	    } 
		else 
		{
	    	// This method was deprecated in API level 13
	        width = display.getWidth();
	        height = display.getHeight();
	    }
		
		// The shift and OR run in int arithmetic and the int result is then widened to the long
		// return type.
		return (height << 16) | width;
	}

	public static long getDeviceRect()
	{
		// Delegates to MainActivityBase, which supplies the packed rectangle value.
		return MainActivityBase.GetRect();
	}

	//----------------------------------------------------------------------------------------------
	//  In-App Purchase Public API
	//----------------------------------------------------------------------------------------------

	// sets the in-app purchase interface
	public static void initInAppPurchases(IInAppPurchase pIabProduct)
	{
		// Replaces any previous purchase provider without destroying it; onDestroy is the only
		// place that calls destroy() on it.
		iab = pIabProduct; 
	}

	// make a purchase
	public static void makePurchase(final String productId)
	{
		// Each purchase entry point is a silent no-op until initInAppPurchases has supplied a
		// provider.
		if( iab != null )
			iab.makePurchase( new String(productId) );
	}

	// restore previously made purchases
	public static void restorePurchases()
	{
		if( iab != null )
			iab.restorePurchases();
	}

	// completes the consumable purchase
	public static void consumePurchase(String purchaseToken)
	{
		if( iab != null )
			iab.consumePurchase( new String(purchaseToken) );
	}

	// Switches iab to simulator mode
	public static void simulatorMode()
	{
		if( iab != null )
			iab.simulatorMode();
	}

	// requests the product list with prices for the specific products
	public static void requestAvailableProducts(final String productIds)
	{
		if( iab != null )
			iab.requestAvailableProducts(productIds);
	}
	

	// tells the in-app purchase interface that the activity has resumed
	protected static void resumePurchases()
	{
		if( iab != null )
			iab.onResume();
	}

	/**
	 * Set by initInAppPurchases, consulted first by handleActivityResult, and destroyed and
	 * cleared in onDestroy.
	 */
	private static IInAppPurchase iab = null;														// in-app purchase interface

	public static IInAppPurchase debugGetIab()
	{ 
		return iab; 
	} 

	// ----------------------------------------------------------------------------------------------
	//  HTTP Requests Public API
	// ----------------------------------------------------------------------------------------------

	// Performs HTTP file request (downloads file to local storage)
	public static void performHttpFileRequest(final String method, final String url, final String requestTag)
	{
		Log.i(TAG, "performHttpFileRequest. verb=" + method + " url=" + url + " rid=" + requestTag);
		// The request object is created and started on the UI thread, so this method returns
		// before the request even begins.
		activity.runOnUiThread(new Runnable()
		{
			@Override
			public void run(){
				try {
					HttpFileRequest task = new HttpFileRequest(requestTag);
					task.execute(method, url);
				} catch (Exception e) {
					// If creating or starting the task throws, native code still hears back for
					// this tag, with success false, status 0 and null headers, data and error
					// text.
					nativeHttpRequestHandler(false, requestTag, 0, null, null, null);
				}
			} 
		});
	}

	// Performs HTTP data request (uploads or received data in memory)
	public static void performHttpDataRequest(final String method, final String url, final String headers, 
			final byte[] data, final String requestTag)
	{
		Log.i(TAG, "performHttpDataRequest. verb=" + method + " url=" + url + " rid=" + requestTag);
		// Same pattern as the file request, but the headers and body bytes travel with the task,
		// and the response comes back through nativeHttpRequestHandler.
		activity.runOnUiThread(new Runnable()
		{
			@Override
			public void run(){
				try {
					HttpDataRequest task = new HttpDataRequest(requestTag, headers, data);
					task.execute(method, url);
				} catch (Exception e) {
					nativeHttpRequestHandler(false, requestTag, 0, null, null, null);
				}
			} 
		});
	}	

	// ----------------------------------------------------------------------------------------------
	//  Twitter Public API
	// ----------------------------------------------------------------------------------------------

	static ShareTwitter twitter = null; 

	/**
	 * Creates the Twitter helper once, but refreshes its activity on every call so it keeps
	 * following the activity current at the time of the call.
	 */
	static ShareTwitter getTwitter()
	{
		if(twitter == null) 
			twitter = new ShareTwitter();

		twitter.setActivity(activity);
		return twitter;
	}

	public static void twitterInit( String key, String secret, String callbackURL )
	{
		getTwitter().init( key, secret, callbackURL );
	}

	public static void twitterLogout()
	{
		getTwitter().logout();
	}

	public static void twitterShareURL( String URL, String message)
	{
		getTwitter().shareURL(new String(URL), new String(message));
	}

	// ----------------------------------------------------------------------------------------------
	//  Facebook Public API
	// ----------------------------------------------------------------------------------------------

	private static ShareFacebook facebook = null; 

	/**
	 * Same lazy single-instance pattern as getTwitter; handleActivityResult reads the field
	 * directly, so it never creates an instance just to route a result.
	 */
	static ShareFacebook getFacebook()
	{
		if( facebook == null ) 
		{
			facebook = new ShareFacebook();
		}

		facebook.setActivity(activity);
		return facebook;
	}

	public static void facebookInit( String appId )
	{
		getFacebook().init( new String(appId) );
	}

	public static float isSessionValid()
	{
		return getFacebook().isSessionValid();
	}

	public static void facebookShareFeed( final ShareFacebookFeed feed, final String message )
	{	
		getFacebook().postFeed( feed, new String(message) );
	}

	public static void facebookPublishLinkViaDialog( final ShareFacebookFeed feed, final String analyticsId )
	{	
		getFacebook().publishLinkViaDialog( feed, new String(analyticsId) );
	}

	public static void facebookShareLike( final String pageId, final boolean unlike, final String analyticsId )
	{	
		getFacebook().shareLike( new String(pageId), unlike, new String(analyticsId) );
	}

	public static void facebookCheckLike( final String url, final String analyticsId )
	{	
		getFacebook().checkLike( new String(url), new String(analyticsId), null );
	}

	public static void facebookRequestFriends( final String analyticsId )
	{	
		getFacebook().requestFriends( new String(analyticsId) );
	}

	public static void facebookRequestFriendPicture( final String friendId, final String analyticsId, final int width, final int height, final String type )
	{	
		getFacebook().requestFriendPicture( new String(analyticsId), new String(friendId), width, height, new String(type) );
	}
	
	public static void facebookRequestMyCredentials(final String analyticsId)
	{
		getFacebook().requestMyCredentials(new String(analyticsId));
	}

	public static void facebookSendRequestToUsers(final String requestId, final String analyticsId, 
			final String message, final String userId, final String data) 
	{
		// analyticsId, message and userId may be null and are passed on as null, while requestId
		// and data must be non-null because new String(null) throws NullPointerException.
		getFacebook().sendRequestToUsers(new String(requestId),
				analyticsId != null ? new String(analyticsId) : null,
				message != null ? new String(message) : null,
				userId != null ? new String(userId) : null,
				new String(data));
	}

	public static void facebookLogout()
	{
		getFacebook().logout();
	}

	/**
	 * Goes through getFacebook, so it creates the helper if it does not yet exist.
	 */
	public static ShareFacebook debugGetFacebook()
	{ 
		return getFacebook(); 
	}

	public static void facebookUploadPictureWithFeed(final String albumId, final byte[] bytes, final boolean mirrorOnProfile, final ShareFacebookFeed feed, final String analyticsId)
	{
		getFacebook().uploadPictureWithFeed( new String(albumId), bytes, mirrorOnProfile, feed, new String(analyticsId) );
	}
	
	// ----------------------------------------------------------------------------------------------
    //  Activity
    // ----------------------------------------------------------------------------------------------

	private static boolean bPaused = true;
	/**
	 * Set in onCreate and nulled in onDestroy; helpers such as GetCachesPath, showMessageBox and
	 * launchUrl dereference it without a null check, while getInterfaceOrientation and
	 * cancelAllNotifications check it first.
	 */
	public static Activity activity = null;
	/**
	 * Application context captured in onCreate; checkInternetConnection, the keyboard helpers and
	 * the device-id getters rely on it being set.
	 */
	private static Context mApplicationContext = null;

	/**
	 * The purchase provider gets the first chance to consume the result; Facebook is asked only
	 * when the purchase provider did not handle it. Returns true if either consumed it.
	 */
	public static boolean handleActivityResult(int requestCode, int resultCode, Intent data)
	{
		boolean handled = false;

		if (NativeInterface.iab != null)
			handled = NativeInterface.iab.handleActivityResult(requestCode, resultCode, data);
		
		if (facebook != null && !handled)
			handled = facebook.handleActivityResult(requestCode, resultCode, data);
		
		return handled;
	}
	    
	/**
	 * bPaused starts true, so pausing again before any onResume shows a warning toast; the pause
	 * still proceeds.
	 */
	public static void onPause(Activity pActivity) 
	{
		if(bPaused)
		{
			Toast.makeText(pActivity, "called NativeInterface.onPause without onResume. Make sure onPause/onResume are scheduled to NativeInterface", Toast.LENGTH_LONG).show();
		}
		
		// A nonzero interval means the game asked for accelerometer sampling. The sensor is
		// stopped here, but the interval is kept so onResume can restart it. The cast needs the
		// activity to be a MainActivityBase.
		if(mAccelerometerUpdateInterval > 0) {
			MainActivityBase mainActivity = (MainActivityBase)pActivity;
			if(mainActivity != null) {
				mainActivity.accelerometerStop();
			}
		}
		
		// Releases the game-center provider; gcResumeActivity in onResumeChecked initializes it
		// again.
		gcPauseActivity();
		
		RSUtils.instance().onPause(pActivity);
		
		// The flag is set before nativePause so that accelerometer calls arriving from then on
		// only record the interval.
		bPaused = true;
		
		NativeInterface.nativePause();
	}

	// called during onCreate
	public static void onCreate(Activity pActivity) 
	{
		// The activity is stored before anything else, because nativeCreate and later helpers read
		// it.
		NativeInterface.activity = pActivity;
		if(pActivity != null){
			// A null activity leaves the context unset, and the context-based helpers depend on
			// it.
			mApplicationContext = pActivity.getApplicationContext();
		}
		// Both libraries must be loaded before the first native call below, or that call fails to
		// link.
		System.loadLibrary("RSEngineShared");
		System.loadLibrary("LanmenixGame");
		
		// The unpacked resource location is handed to native code as its resource path.
		String resourcePath = DefaultResourceWizard.getUnpackedDataPath(pActivity);
		
		nativeCreate(pActivity, mApplicationContext, resourcePath);
		
		RSUtils.instance().onCreate(pActivity);
	}

	// called during onDestroy
	public static void onDestroy(Activity pActivity) 
	{
		// gracefully destroy our iab
		if( NativeInterface.iab != null )
		{
			// The provider is cleared after destroy so later purchase calls and activity results
			// skip it.
			NativeInterface.iab.destroy();
			NativeInterface.iab = null;
		}

		// The activity is cleared before nativeDestroy runs, so any activity-based helper that
		// native code calls during teardown sees null.
		NativeInterface.activity = null;
		
		NativeInterface.nativeDestroy(pActivity);
		
		RSUtils.instance().onDestroy(pActivity);
	}

	// called during onResume
	public static void onResume(Activity pActivity)
	{
		// This mirrors the onPause check: resuming without a pause in between shows a warning
		// toast.
		if(!bPaused)
		{
			Toast.makeText(pActivity, "called NativeInterface.onResume without onPause. Make sure onPause/onResume are scheduled to NativeInterface", Toast.LENGTH_LONG).show();
		}
		
		// Restarts sampling with the interval kept through onPause, or with one recorded by
		// accelerometerStart while paused.
		if(mAccelerometerUpdateInterval > 0) {
			MainActivityBase mainActivity = (MainActivityBase)pActivity;
			if(mainActivity != null)
				mainActivity.accelerometerStart(mAccelerometerUpdateInterval);
		}
		
		RSUtils.instance().onResume(pActivity);
		
		// Clearing the flag lets accelerometerStart and accelerometerStop act on the sensor
		// immediately again.
		bPaused = false;
	}

	// called during onResume, but only if onCreate was called
	public static void onResumeChecked(Activity activity)
	{
		// Native resume happens here rather than in onResume, after purchases and game center are
		// resumed.
		resumePurchases(); 
		gcResumeActivity(); 

		NativeInterface.nativeResume();
	}
	
	// called during onWindowFocusChanged
	public static void onFocusLost(Activity activity)
	{
		// Pauses the native side only; bPaused and the accelerometer are left alone, so
		// onPause/onResume pairing is unaffected.
		NativeInterface.nativePause();
	}

	// called during onStart
	public static void onStart(Activity activity)
	{
		RSUtils.instance().onStart(activity);
		
	}

	// called during onStart, but only if onCreate was called
	public static void onStartChecked(Activity activity)
	{
		NativeInterface.nativeStart();
	}
	
	// called during onStop
	public static void onStop(Activity activity)
	{
		// The native side is stopped before RSUtils, the reverse of onStart and onStartChecked,
		// where RSUtils goes first.
		NativeInterface.nativeStop();
		RSUtils.instance().onStop(activity);
	}

	public static boolean onBackPressed(Activity activity)
	{
		// True means RSUtils consumed the back press, so the caller should not apply the default
		// handling.
		if(RSUtils.instance().onBackPressed()) return true; // skip further processing
		
		return false;
	}

	//----------------------------------------------------------------------------------------------
	//  Message Box
	//----------------------------------------------------------------------------------------------

	public static void showMessageBox(final String title, final String message, final String messageBoxYesText,
									final String messageBoxNoText, final String messageBoxCancelText, final long pointer)
	{
		// The builder and its listener are prepared on the calling thread; only creating and
		// showing the dialog is posted to the UI thread below.
		final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);

		// This anonymous listener uses an init method to capture the native pointer, then hands it
		// back to native code when a button is chosen.
		final DialogInterface.OnClickListener mMsgBoxDialogClickListener =  new DialogInterface.OnClickListener() 
		{ 
			long nativePointer = 0;

			public DialogInterface.OnClickListener init(long pointer)
			{
				nativePointer = pointer;
				return this;
			}

			@Override 
			public void onClick(DialogInterface dialog, int which)
			{
				Runnable runnable = new Runnable()
				{
					@Override
					public void run()
					{
						// The button constants are negative: positive -1, negative -2 and neutral
						// -3. The expression abs(which)-1 maps them to 0, 1 and 2, so "No" arrives
						// at native code as 1.
						NativeInterface.nativeMessageBoxCallback(Math.abs(which)-1, nativePointer);
					}
				};
				// The native callback runs on a new thread, so it does not execute on the UI
				// thread that delivered the click.
				Thread t = new Thread(runnable);
				t.start();	
			} 
		}.init(pointer); 

		if(title != null)
			alertDialogBuilder.setTitle(title);

		if(message != null)
			alertDialogBuilder.setMessage(message);

		// Without cancel by back press or outside touch, the dialog closes only through a button,
		// and every button reports through the callback.
		alertDialogBuilder.setCancelable(false);

		// These will be null here if none shown
		if(messageBoxYesText != null)
			alertDialogBuilder.setPositiveButton(messageBoxYesText, mMsgBoxDialogClickListener);
		if(messageBoxNoText != null)
			alertDialogBuilder.setNegativeButton(messageBoxNoText, mMsgBoxDialogClickListener);
		if(messageBoxCancelText != null)
			alertDialogBuilder.setNeutralButton(messageBoxCancelText, mMsgBoxDialogClickListener);

		// Dialogs must be created and shown on the UI thread, so this is posted there.
		activity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				AlertDialog alertDialog = alertDialogBuilder.create();
				alertDialog.show();
			}
		});
	}
	
	//----------------------------------------------------------------------------------------------
	//  Scheduled Notifications Public API
	//----------------------------------------------------------------------------------------------
	
	static RSEngineScheduledNotifications scheduledNotifications = null;
	static Class<?> notificationAlarmClass = null;
	
	// initializes scheduled notifications
	public static void scheduledNotificationsInit(Class<?> cls)
	{
		// Only the first call creates the scheduler; later calls with a different class are
		// ignored.
		if(scheduledNotifications == null)
			scheduledNotifications = new RSEngineScheduledNotifications( cls );
	}

	// creates a scheduled local notification titled with the activity title
	public static void createScheduledNotification(String tag, int delay, int repeatInterval, String body, String actionText, String extra )
	{
		if(scheduledNotifications != null)
		{
			// The notification is titled with the current activity title, and the body and delay
			// are passed through to the scheduler.
			String titleName = activity.getTitle().toString();
			scheduledNotifications.createScheduledNotification(activity, titleName, body, 0, delay, null, null, null);
		}
		else
		{
			Log.w(TAG, "scheduledNotifications==null. Scheduled notifications are disabled! Call scheduledNotificationsInit first!");
		}
	}
	
	public static void cancelAllNotifications()
	{
		if (scheduledNotifications != null)
		{
			// When there is no activity, nothing is cancelled and nothing is logged.
			if (activity != null)
				scheduledNotifications.cancelAllNotifications(activity);
		}
		else
		{
			Log.w(TAG, "scheduledNotifications==null. Scheduled notifications are disabled! Call scheduledNotificationsInit first!");
		}
	}
	
	// ----------------------------------------------------------------------------------------------
	//  Network
	// ----------------------------------------------------------------------------------------------

	/**
	 * Verify if there is an internet connection and it is possible to download
	 * @return true if there is an internet connection. false otherwise
	 */
	public static boolean checkInternetConnection() 
	{
		// Throws NullPointerException if called before onCreate has set the application context.
		ConnectivityManager connectivity = (ConnectivityManager) mApplicationContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = connectivity.getActiveNetworkInfo();
	
		// No active network (a null info) or a network that is not connected both yield false.
		return (info != null && info.isConnected());
	} 

	// ----------------------------------------------------------------------------------------------
	//  URLs
	// ----------------------------------------------------------------------------------------------
	
	// launches default application to open URL
	public static void launchUrl(String url)
	{
	    try {
	    	// Any failure, such as no app able to handle the URI or a null activity, is caught and
	    	// only logged.
	    	Intent rIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
	    	activity.startActivity(rIntent);
	    } 
	    catch(Exception e) {
	    	Log.i(TAG, "Failed to launch URL. Reason="+e.toString());
	    }
	}
	
	// ----------------------------------------------------------------------------------------------
	//  Keyboard
	// ----------------------------------------------------------------------------------------------

	private static IKeyboardControlClient keyboardProvider = null;
	
	/**
	 * The provider supplies the view that receives focus and soft-keyboard input.
	 */
	public static void setKeyboardProvider(IKeyboardControlClient provider) {
		keyboardProvider = provider;
	}
	
	public static void showKeyboard() {
		if(keyboardProvider != null) {
			
			// Without a provider both keyboard calls do nothing silently; with a provider but no
			// view they only log.
			final View gameView = keyboardProvider.getGameView();
			
			if(gameView != null) {
				activity.runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						// The view must be focusable and focused before showSoftInput, since the
						// input method attaches to the focused view.
						gameView.setFocusableInTouchMode(true);
						gameView.setFocusable(true);
						gameView.requestFocus();
						
						InputMethodManager imm = (InputMethodManager)mApplicationContext.getSystemService(Context.INPUT_METHOD_SERVICE);					
						imm.showSoftInput(gameView, 0);
					}
				});
			} else {
				Log.i(TAG, "showKeyboard: gameView==null");
			}
		}
	}


	public static void hideKeyboard() {
		if(keyboardProvider != null) {
			
			final View gameView = keyboardProvider.getGameView();
			
			if(gameView != null) {
				
				activity.runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						InputMethodManager imm = (InputMethodManager)mApplicationContext.getSystemService(Context.INPUT_METHOD_SERVICE);			
						// The window token is read inside the UI-thread runnable, when hiding
						// actually takes place.
						imm.hideSoftInputFromWindow(gameView.getWindowToken(), 0);
						
						// Reverses the focus settings made by showKeyboard once the keyboard is
						// hidden.
						gameView.setFocusableInTouchMode(false);
						gameView.setFocusable(false);
					}
				});
			} else {
				Log.i(TAG, "hideKeyboard: gameView==null");
			}
		}
	}	
	
	
	//----------------------------------------------------------------------------------------------
	//  Game Center Public API
	//----------------------------------------------------------------------------------------------

	static IGameCenter gameCenterProvider = null; 

	
	public static void setGameCenterProvider(IGameCenter provider) {
		gameCenterProvider = provider;
	}

	/**
	 * Without a provider the player is reported as not authenticated, and the other game-center
	 * calls are no-ops.
	 */
	public static boolean gcIsAuth() {
		if(gameCenterProvider != null) {
			return gameCenterProvider.isAuth(activity);
		}
		
		return false;
	}
	
	public static void gcQueryAuth() {
		if(gameCenterProvider != null) {
			gameCenterProvider.gcQueryAuth(activity);
		}
	}

	public static void gcSubmitScore(long score, String boardId) {
		if(gameCenterProvider != null) {
			gameCenterProvider.submitScore(activity, score, boardId);
		}
	}
	
	public static void gcSubmitAchievement(int percentComplete, String achievementId, boolean showNotification) {
		if(gameCenterProvider != null) {
			gameCenterProvider.submitAchievement(activity, percentComplete, achievementId, showNotification);
		}
	}
	
	public static void gcShowScores(String boardId) {
		if(gameCenterProvider != null) {
			gameCenterProvider.showScores(activity, boardId);
		}
	}
	
	public static void gcShowAchievements() {
		if(gameCenterProvider != null) {
			gameCenterProvider.showAchievements(activity);
		}
	}
	
	public static void  gcRequestRank(String bestAchievementBoardId) {
		if(gameCenterProvider != null) {
			gameCenterProvider.requestRank(activity, bestAchievementBoardId);
		}
	}

	/**
	 * Called from onResumeChecked; pairs with gcPauseActivity, which is called from onPause.
	 */
	private static void gcResumeActivity() {
		if(gameCenterProvider != null) {
			gameCenterProvider.initialize(activity);
		}		
	}

	private static void gcPauseActivity() {
		if(gameCenterProvider != null) {
			gameCenterProvider.release(activity);
		}
	}
    
	//----------------------------------------------------------------------------------------------
	//  Other Public API
	//----------------------------------------------------------------------------------------------
	
	public static String generateNewGuid() {
		String result = null;
		try {
			// The standard 36-character hyphenated UUID form; null is returned only if generation
			// throws.
			result = UUID.randomUUID().toString();
		} catch (Exception e) {/* ignore silently */}
		
		return result;
	}
	
	// Returns product version information.
	public static VersionInformation getProductVersionInformation()
	{
		// Any failure below is printed and the partly filled object is still returned, so callers
		// must allow null or zero fields.
		VersionInformation result = new VersionInformation();
		
		try {
			String packageName = activity.getPackageName();
			result.setProductId(packageName);
		
			PackageManager pm = activity.getPackageManager();
			
			PackageInfo packageInfo = pm.getPackageInfo(packageName, 0);
			
			// The display string combines name and code; for versionName "1.4.2" and versionCode
			// 37 it becomes "1.4.2[37]".
			result.setVersion(packageInfo.versionName + "[" + packageInfo.versionCode + "]");
			
			// Splits on literal dots; each part is parsed on its own so a bad or missing part only
			// zeroes itself.
			String[] versionInfoDetailed = packageInfo.versionName.split("\\.");
			int major = 0;
			int minor = 0;
			int patch = 0;
			try {
				// For "2.5" the major part parses to 2, the minor to 5, and the missing third
				// index throws, leaving patch at 0.
				major = Integer.parseInt(versionInfoDetailed[0]);
			} catch (Exception e) { /* ignore silently */}
			try {
				minor = Integer.parseInt(versionInfoDetailed[1]);
			} catch (Exception e) { /* ignore silently */ }
			try {
				patch = Integer.parseInt(versionInfoDetailed[2]);
			} catch (Exception e) { /* ignore silently */ }
			
			// "2.5" therefore packs to (2<<16)|(5<<8)|0 = 131072+1280 = 132352.
			result.setVersion(major, minor, patch);
			
			
			// The resource is looked up by name at runtime; an id of 0 means it is not defined,
			// and the build number stays 0.
			int buildNumberId = activity.getResources().getIdentifier("app_build_number", "integer", packageName);
			if(buildNumberId != 0)
				result.setBuildNumber(activity.getResources().getInteger(buildNumberId));
				
			// Same lookup for the product name, which stays null when the string resource is
			// absent.
			int productNameId = activity.getResources().getIdentifier("app_product_name", "string", packageName);
			if(productNameId != 0)
				result.setProductName(activity.getResources().getString(productNameId));
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return result;
	}

	// ----------------------------------------------------------------------------------------------
	//  UI
	// ----------------------------------------------------------------------------------------------
	
	public static void showActivityIndicator()
	{
		// Both indicator calls pass the current activity to the fragment helper.
		RSEngineActivityIndicatorFragment.showActivityIndicator(activity);
	}
	
	public static void hideActivityIndicator()
	{
		RSEngineActivityIndicatorFragment.hideActivityIndicator(activity);
	}

	// ----------------------------------------------------------------------------------------------
	//  Accelerometer
	// ----------------------------------------------------------------------------------------------
	
    private static int mAccelerometerUpdateInterval = 0;
	
	// starts sampling accelerometer with using the given interval
	public static boolean accelerometerStart(int interval) {
		// The interval is always recorded, so a request made while paused takes effect on the next
		// onResume.
		mAccelerometerUpdateInterval = interval;
		// While paused, true is returned without starting; only an active, non-null
		// MainActivityBase reports the real start result.
		if (!bPaused) {
			MainActivityBase mainActivity = (MainActivityBase)activity;
			if(mainActivity != null)
				return mainActivity.accelerometerStart(mAccelerometerUpdateInterval);
		}
		return true;
	}
	
	// stops sampling accelerometer
	public static void accelerometerStop() {
		// A zero interval also stops onResume from restarting the sensor later.
		mAccelerometerUpdateInterval = 0;
		if (!bPaused) {
			MainActivityBase mainActivity = (MainActivityBase)activity;
			if(mainActivity != null)
				mainActivity.accelerometerStop();
		}
	}


	// ----------------------------------------------------------------------------------------------
	//  Interface Orientation
	// ----------------------------------------------------------------------------------------------
	
	private static int JNI_InterfaceOrientation_Unknown = 0;
	private static int JNI_InterfaceOrientation_Portrait = 1; 
	private static int JNI_InterfaceOrientation_PortraitFlipped = 2; 
	private static int JNI_InterfaceOrientation_Landscape = 3; 
	private static int JNI_InterfaceOrientation_LandscapeFlipped = 4;
	
	// Returns interface orientation for the main activity
	public static int getInterfaceOrientation() {
		// Without an activity the orientation is reported as Unknown (0).
		if(activity != null) {
			int orientation = activity.getResources().getConfiguration().orientation;
			int rotation = ((WindowManager)NativeInterface.activity.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation();
						
			// The configuration gives the portrait/landscape axis, and the display rotation picks
			// normal or flipped within it.
			if(orientation == Configuration.ORIENTATION_PORTRAIT) {
				// Rotation 0 or 90 counts as the normal variant and 180 or 270 as flipped; a
				// landscape configuration at rotation 270, for example, gives LandscapeFlipped
				// (4).
				if(rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_90) {
					return JNI_InterfaceOrientation_Portrait;
				} else {
					return JNI_InterfaceOrientation_PortraitFlipped;
				}
			} else if(orientation == Configuration.ORIENTATION_LANDSCAPE) {
				if(rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_90) {
					return JNI_InterfaceOrientation_Landscape;
				} else {
					return JNI_InterfaceOrientation_LandscapeFlipped;
				}
			} else {
				// Orientation values other than portrait or landscape map to Unknown.
				return JNI_InterfaceOrientation_Unknown;
			}
		} else {
			return JNI_InterfaceOrientation_Unknown;
		}
	}

	
	// ----------------------------------------------------------------------------------------------
	//  Device Information
	// ----------------------------------------------------------------------------------------------

	// Returns android id
	public static String getAndroidId() {
		String result = null;
		try {
			// Any exception, including a null application context, is logged and null is returned.
			result = Settings.Secure.getString(mApplicationContext.getContentResolver(), Settings.Secure.ANDROID_ID);	
		} catch (Exception e) {
			Log.w(TAG, "Failed to obtain Android Id!");
		}
		
		return result;
	}
	
	// Returns device uid.
	public static String getDeviceId() {
		String result = null;

		try {
			TelephonyManager telephonyManager = (TelephonyManager) mApplicationContext.getSystemService(Context.TELEPHONY_SERVICE);
			// Reading the telephony device id can throw, for example without the required
			// permission; failures return null after a warning.
			result = telephonyManager.getDeviceId();
		} catch (Exception e) {
			Log.w(TAG, "Failed to obtain Device Id!");
		}
		
		return result;
	}
	
	// Returns phone MAC address. 
	public static String getMacAddress() {
		String result = null;
		try {
			WifiManager wifiManager = (WifiManager) mApplicationContext.getSystemService(Context.WIFI_SERVICE);
			WifiInfo wInfo = wifiManager.getConnectionInfo();
			// A failure anywhere in the chain, including a null WifiInfo, is caught and yields
			// null.
			result = wInfo.getMacAddress();
		} catch (Exception e) {
			Log.w(TAG, "Failed to obtain Mac Address!");
		}
		
		return result;
	}

	// Returns advertising id from the main activity, or null if it could not be obtained
	public static String getAdvertisingId()
	{
		String result = null;
		try{
	        // A non-MainActivityBase activity throws ClassCastException, which is caught, so null
	        // is returned.
	        MainActivityBase mainActivity = (MainActivityBase)activity;
		    if(mainActivity != null) {
		    	return mainActivity.getAdvertisingId();
			}
		}
		catch(Exception e){
			Log.w(TAG, "getAdvertisingId exception!");
		}
		
		return result;
	}
	
	public static boolean getAdvertisingTrackingLimited()
	{
		try{
	        // Returns false when there is no activity or the lookup throws, so failure reads as
	        // not limited.
	        MainActivityBase mainActivity = (MainActivityBase)activity;
		    if(mainActivity != null) {
		    	return mainActivity.getAdvertisingTrackingLimited();
			}
		}
		catch(Exception e){
			Log.w(TAG, "getAdvertisingTrackingLimited exception!");
		}
		
		return false;	
	}
	
	// Returns android sdk version code for the current device
	public static int getAndroidSDK() {
		return android.os.Build.VERSION.SDK_INT;
	}
	
	// Returns android version information
	public static String getAndroidVersionString() {
		// Formats as release followed by the incremental build in parentheses, e.g. "<release>
		// (Build <incremental>)".
		return String.format("%s (Build %s)", android.os.Build.VERSION.RELEASE, android.os.Build.VERSION.INCREMENTAL);
	}
	
	// Returns device model string
	public static String getDeviceModelString() {
		// Manufacturer and model are joined with a single space.
		return String.format("%s %s", android.os.Build.MANUFACTURER, android.os.Build.MODEL);
	}
		
	
	// ----------------------------------------------------------------------------------------------
	//  Image
	// ----------------------------------------------------------------------------------------------
	
	// Saves an encoded image into media store 
	// Runs on a background thread and reports the result to native code
	public static void saveImageToMediaStore(String taskId, byte[] data) {
		// The activity is captured now, so a later onDestroy clearing the static field does not
		// affect this save.
		final Activity _activity = activity;
		new Thread(new Runnable() {
			@Override
			public void run() {
				if(_activity != null) {
					// decodeByteArray returns null when the bytes are not a decodable image.
					Bitmap image = BitmapFactory.decodeByteArray(data, 0, data.length);
					
					// insertImage gives back the new content URI as a string, or null when the
					// insert did not succeed.
					String resultImageUri = MediaStore.Images.Media.insertImage(_activity.getContentResolver(), image, "Image", null);
					// Success is judged only by whether a URI came back, and each branch reports
					// to native code with the same taskId.
					boolean result = (resultImageUri != null);
					nativeSaveImageToMediaStoreResult(result, resultImageUri, taskId);
				}
				else {
					Log.e(TAG, "saveImageToMediaStore: _activity is null!");
					nativeSaveImageToMediaStoreResult(false, null, taskId);
				}
			}
		}).start();
	}		
	/**
	 * Invoked from the background save thread, not from the UI thread.
	 */
	protected static native void nativeSaveImageToMediaStoreResult(boolean success, String uri, String taskId);

	
	
	//----------------------------------------------------------------------------------------------
	//  Communication with Native
	//----------------------------------------------------------------------------------------------
	
	// called when a IAB response is received
	public static native void nativeInAppPurchaseResult(String purchaseToken, String transactionId, String state, String data);
	// called then in-app products are available or if query fails
	public static native void nativeAvailableProductsFinished(RSEngineInAppProductInfo[] products, String[] unavailableProducts );
	/**
	 * Pairs with nativeAvailableProductsFinished: a query ends in one of the two, either with the
	 * product list or with an error code and message.
	 */
	public static native void nativeAvailableProductsFailed(String errorCode, String errorMessage );
	// called after a share is finished
	public static native void nativeGameOnShareDoneResult(String requestId, String userInfo, boolean fShared, boolean fAborted, String error);
	// called after a message box response has been chosen
	public static native void nativeMessageBoxCallback(int text, long returnData);
	
	// Game center callbacks
	public static native void nativeGameCenterRankCallback(boolean success, String identifier, String playerId, long score, int rank);
	/**
	 * Receives the outcome of authentication, with the player alias and identifier.
	 */
	public static native void nativeGameCenterAuthCallback(boolean success, String alias, String identifier);
	
	// Http requests
	public static native void nativeHttpRequestHandler(boolean success, String requestId, int statusCode, String headers, byte[] data, String errorMessage);
}
