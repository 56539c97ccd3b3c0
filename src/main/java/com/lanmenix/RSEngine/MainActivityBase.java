/*
 * Hosts the engine. It builds a content container that holds a hidden persistent container, puts
 * the resource wizard fragment into the persistent one on first creation, and swaps the content
 * container between the preparation screen and the game view as the wizard reports start and
 * finish. It also connects purchases, keyboard, game services, notifications, accelerometer
 * readings, back presses and activity results to NativeInterface. The static inst is set in
 * onCreate and lets static helpers such as openUrl and GetRect reach the current activity, so
 * onCreate must run before them. Subclasses supply the fragments and providers through the
 * abstract factory methods.
 */
package com.lanmenix.RSEngine;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.Menu;
import android.view.Surface;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.pellazo.CrossPromoHelper;

import ru.mail.mrgservice.MRGService;

public abstract class MainActivityBase extends FragmentActivity implements IKeyboardControlClient, SensorEventListener, ResourceWizardBase.IResourceWizardListener
{
	private static String TAG = MainActivityBase.class.getSimpleName();
	
	protected enum ENUM_STRING_IDS
	{
		STRING_BACK_PRESSED_AGAIN;
	}
	
	/**
	 * Static, so a recreated activity reuses the same container ids, and fragments restored by the
	 * fragment manager land in matching containers.
	 */
	private static int CONTENT_FRAGMENT_CONTAINER_ID = RSEngineUtilities.generateViewId();
	private static int PERSISTENT_FRAGMENT_CONTAINER_ID = RSEngineUtilities.generateViewId();
	public static MainActivityBase inst = null;
	public static MainActivityBase shared() { return inst;};

	private OfferwallManager mOfferwallManager = null;
	public OfferwallManager getOfferwallManager () { return mOfferwallManager; }
	protected StatisticsManager mStatisticsManager = null;
	public StatisticsManager getStatisticManager() { return mStatisticsManager; }

	private SensorManager mSensorManager;
	private Sensor mAccelerometer;
	private ShakeDetector mShakeDetector;

	public abstract PrepareResourcesFragmentBase createPrepareResourcesFragment();
	public abstract ResourceWizardBase createResourceWizard(Activity activity);
	public abstract IInAppPurchase createInAppPurchases(Activity activity);
	public abstract boolean getAdvertisingTrackingLimited();
	public abstract String getAdvertisingId();
	public abstract IGameCenter createGameCenter(Activity activity);
	public abstract Class<?> getGameNotificationAlarmReceiverClass();


	@Override
	@TargetApi(Build.VERSION_CODES.M)
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults)
	{
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		PermissionsManager.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	public void setGameLayout (ResourceContainerInfo[] resContainerInfoArray)
	{
		Log.i(TAG, "SET OPENGL VIEW");

		FragmentManager fm = getSupportFragmentManager();
		GameViewFragment currentContentFragment = (GameViewFragment)fm.findFragmentByTag(GameViewFragment.FRAGMENT_TAG);
		// Builds the view only when no game fragment with this tag exists, so repeated calls never
		// replace a running game view.
		if (currentContentFragment == null)
		{
			// build the fragment
			GameViewFragment gameViewFragment = new GameViewFragment();
			gameViewFragment.setResourceContainerInfoArray(resContainerInfoArray);

			FragmentTransaction ft = fm.beginTransaction();
			ft.replace(CONTENT_FRAGMENT_CONTAINER_ID, gameViewFragment, GameViewFragment.FRAGMENT_TAG);
			try
			{
				// commit throws IllegalStateException once the activity has saved its state. The
				// switch is then dropped and only logged.
				ft.commit();
			}
			catch (IllegalStateException e)
			{
				Log.w(TAG, "setGameLayout for lost activity");
			}
		}
	}

	public void setPrepareResourcesLayout ()
	{
		Log.i(TAG, "SET PREPARE RESOURCES VIEW");

		FragmentManager fm = getSupportFragmentManager();
		PrepareResourcesFragmentBase currentContentFragment = (PrepareResourcesFragmentBase)fm.findFragmentByTag(PrepareResourcesFragmentBase.FRAGMENT_TAG);
		if (currentContentFragment == null)
		{
			PrepareResourcesFragmentBase prepareResourcesFragment = createPrepareResourcesFragment();
			FragmentTransaction ft  = fm.beginTransaction();
			ft.replace(CONTENT_FRAGMENT_CONTAINER_ID, prepareResourcesFragment, PrepareResourcesFragmentBase.FRAGMENT_TAG);
			try
			{
				ft.commit();
			}
			catch (IllegalStateException e)
			{
				Log.w(TAG, "setPrepareResourcesLayout for lost activity");
			}
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		inst = this;
		CrossPromoHelper.setCurrentActivity(this);

		mOfferwallManager = new OfferwallManager();

		RelativeLayout contentLayout = new RelativeLayout(this);
		contentLayout.setId(CONTENT_FRAGMENT_CONTAINER_ID);
		
		RelativeLayout persistentLayout = new RelativeLayout(this);
		persistentLayout.setId(PERSISTENT_FRAGMENT_CONTAINER_ID);
		// Kept invisible: the wizard fragment placed here works without showing anything.
		persistentLayout.setVisibility(View.GONE);

		contentLayout.addView(persistentLayout);
		
		View decorView = getWindow().getDecorView();
		decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
		
		setContentView(contentLayout);

        PermissionsManager.getInstance().onActivityCreated(this);

		// On a restore the fragment manager re-adds the saved fragments itself, so adding them
		// again would create duplicates.
		if (savedInstanceState == null)
		{
			ResourceWizardBase resourceWizardMaintainer = createResourceWizard(this);
			FragmentTransaction ft  = getSupportFragmentManager().beginTransaction();
			ft.replace(PERSISTENT_FRAGMENT_CONTAINER_ID, resourceWizardMaintainer, ResourceWizardBase.FRAGMENT_TAG);
			ft.disallowAddToBackStack();
			ft.commit();
		}
		if (savedInstanceState == null)
			setPrepareResourcesLayout();

		NativeInterface.scheduledNotificationsInit(getGameNotificationAlarmReceiverClass());

		IInAppPurchase inAppPurchase = createInAppPurchases(this);
		if (inAppPurchase != null)
			NativeInterface.initInAppPurchases(inAppPurchase);
		NativeInterface.setKeyboardProvider(this);

		IGameCenter gameCenter = createGameCenter(this);
		if (gameCenter != null)
			NativeInterface.setGameCenterProvider(gameCenter);

		// Must run before any sensor event, because onSensorChanged picks its axis mapping from
		// the result.
		detectNaturalOrientation();

		backPressedMillis = 0;
	}
	
	@Override
	protected void onDestroy()
	{
		PermissionsManager.getInstance().onActivityDestroyed(this);
		super.onDestroy();
	}
	
	@Override
    protected void onStart()
    {
        super.onStart();
        try
        {
        	MRGService.setAppContext(this);
			MRGService.instance().onStart(this);
        }
        catch (Exception e)
        {
			e.printStackTrace();
		}
    }
	
	@Override
    protected void onStop()
    {
        super.onStop();
        try
        {
			MRGService.instance().onStop(this);
        }
        catch (Exception e)
        {
			e.printStackTrace();
		}
    }

	
	/**
	 * Load a external url using an standard browser.
	 * 
	 * @param url web address; "http://" is prepended when it has no http or https scheme
	 */
	public static void openUrl(final String url)
	{
		// Posted to the UI thread, so callers on other threads can use it, but inst must already
		// be set.
		inst.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					String urlSrv = null;
					if (url.startsWith("http://") == false && url.startsWith("https://") == false)
						urlSrv = "http://" + url;
					else
						urlSrv = url;
					
					Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlSrv));
					// Request code 11111 comes back through onActivityResult and from there to
					// NativeInterface.handleActivityResult.
					inst.startActivityForResult(myIntent, 11111);
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		});
	}
	
	// Pop up toast object.
	Toast currentToast;
	
	// Time of the last back press.
	long backPressedMillis = 0;

	// Bypass events if window is not active.
	private boolean isFocused = true;
	
	@Override
	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
		setIntent(intent);
	}

	/**
	 * Maximum gap in milliseconds between two back presses for the second one to close the
	 * activity.
	 */
	private static long retDelay =  1500;

	@Override
	public void onBackPressed()
	{
		// Native code and then the cross-promo helper get the press first. Either can consume it,
		// by returning true or a status of 1.
		if(NativeInterface.onBackPressed(MainActivityBase.this))
			return;

        int status = CrossPromoHelper.onBackPressed();
        if (status == 1)
            return;

		long now = System.currentTimeMillis();

		// First press at 10000 ms stores 10000 and shows the toast. A second press at 10800 gives
		// a gap of 800, which is under 1500, so the activity closes. A press at 12000 would
		// instead restart the wait. The check that the gap is above 0 rejects a clock that has
		// moved backwards.
		if ((backPressedMillis > 0) && (now - backPressedMillis > 0) && (now - backPressedMillis < retDelay))
		{
			super.onBackPressed();
			try
			{
				currentToast.cancel();
			}
			catch (Exception e)
			{}
			return;
		}
		else
		{
	        currentToast = Toast.makeText(MainActivityBase.this, getLocalizedStatusString(ENUM_STRING_IDS.STRING_BACK_PRESSED_AGAIN), Toast.LENGTH_SHORT);
	        currentToast.show();
		}
		backPressedMillis = now;
	}
	
	/**
	 * True only while the window has focus, the screen is on and the keyguard is not restricting
	 * input.
	 */
	public boolean isWindowActive()
	{
		PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
	    boolean isScreenOn = powerManager.isScreenOn();
	    KeyguardManager keyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
	    if (keyguardManager.inKeyguardRestrictedInputMode())
	    	isScreenOn = false;
		return isFocused && isScreenOn;
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus)
	{
		// Recorded first, so isWindowActive reflects the new state even if the work below throws.
		isFocused = hasFocus;
		
		super.onWindowFocusChanged(hasFocus);
		{
	        if (hasFocus)
			{
				View decorView = getWindow().getDecorView();

				// Sticky immersive full-screen flags are reapplied on every focus gain, whereas
				// onCreate only hides the navigation bar.
				decorView
						.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
								| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
								| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
								| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
								| View.SYSTEM_UI_FLAG_FULLSCREEN
								| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);

			}
		}
		FragmentManager fm = getSupportFragmentManager();
		try
		{
			// The fragment is null until setGameLayout has run, and the resulting exception is
			// swallowed, so focus changes are then ignored.
			GameViewFragment gameView = (GameViewFragment)fm.findFragmentByTag(GameViewFragment.FRAGMENT_TAG);
			gameView.onWindowFocusChanged(hasFocus);
		}
		catch (Exception e)
		{
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		return false;
	}
	
	@Override
	public View getGameView()
	{
		try
		{
			// The GL view is taken as the first child of the game layout. Any failure, including a
			// missing layout, returns null.
			RelativeLayout glViewLayout = RSEngineMainActivityHelper.findGameViewLayout(this);
			
			return glViewLayout.getChildAt(0);
		}
		catch (Exception e)
		{
			return null;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent)
	{
        // Only offerwall results trigger a reward check, but every result is still forwarded to
        // native code below.
        if (requestCode == OfferwallManager.OFFERWALL_REQUEST_CODE)
        {
            mOfferwallManager.checkReward();

            if (mOfferwallManager.is_init == 1)
                mOfferwallManager.is_can_check = true;
        }
        NativeInterface.handleActivityResult(requestCode, resultCode, intent);
	}

	@Override
	public void OnResourceWizardStarted()
	{
		runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				setPrepareResourcesLayout();
			}
		});
	}

	@Override
	public void OnResourceWizardFinished(boolean success, final ResourceContainerInfo[] resContainerInfoArray)
	{
		// Both branches switch layouts on the UI thread because the wizard may report from another
		// thread. On failure the preparation screen returns so the user can retry.
		if (success)
		{
			runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					setGameLayout(resContainerInfoArray);
				}
			});
		}
		else
		{
			// There was an error, show prepare resources view allowing user to restart resource check.
			runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					setPrepareResourcesLayout();
				}
			});
		}
	}

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy)
    {}

	protected String getLocalizedStatusString (ENUM_STRING_IDS stringId)
	{
		switch (stringId)
		{
		case STRING_BACK_PRESSED_AGAIN:
			return getString(R.string.string_back_pressed_again);
		default:
			// Any id without a case yields "??" rather than a resource string.
			return "??";
		}
	}

	public boolean accelerometerStart (int intervalMillis)
	{
		// The sensor manager and accelerometer are fetched lazily once and reused on later starts.
		if ( mSensorManager == null )
			mSensorManager = (SensorManager)getSystemService(Context.SENSOR_SERVICE);
		
		if ( mSensorManager != null )
			if ( mAccelerometer == null )
				mAccelerometer = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);

		try
		{
			// A fresh detector on each start, so shake state from an earlier session is not
			// carried over.
			mShakeDetector = new ShakeDetector();
			// registerListener takes a sampling period in microseconds; 20 ms becomes 20000 µs. Any
			// exception here, such as a missing sensor manager, returns false.
			return mSensorManager.registerListener(this, mAccelerometer, intervalMillis * 1000);
		}
		catch (Exception e)
		{
			Log.w(TAG, "mSensorManager.registerListener exception. No accelerometer?!");
		}
		return false;
	}
	
	public void accelerometerStop ()
	{
		try
		{
			// Exceptions, such as accelerometerStart never having run, are only logged.
			mSensorManager.unregisterListener(this, mAccelerometer);
		}
		catch (Exception e)
		{
			Log.w(TAG, "mSensorManager.unregisterListener exception. No accelerometer?!");
		}	
	}

	private static boolean mNaturalOrientationPortrait = true;
	private void detectNaturalOrientation()
	{
		Configuration config = getResources().getConfiguration();
		int rotation = ((WindowManager) getSystemService(Context.WINDOW_SERVICE))
			.getDefaultDisplay().getRotation();

		mNaturalOrientationPortrait = true;
		// A device reporting portrait while rotated 90 or 270 degrees, or landscape at 0 or 180,
		// has a landscape natural orientation.
		if ( ( config.orientation == Configuration.ORIENTATION_PORTRAIT
				&& (rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270) )
				||
			( config.orientation == Configuration.ORIENTATION_LANDSCAPE
				&& (rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180) )
			)
		{
			mNaturalOrientationPortrait = false;
		}
	}
	
	@Override
	public void onSensorChanged(SensorEvent event)
	{
		// The detector must exist first, so this needs accelerometerStart to have run.
		boolean shakeDetected = mShakeDetector.onSensorChanged(event);

		if ( mNaturalOrientationPortrait )
		{
			// The timestamp is converted from nanoseconds to milliseconds. Each axis is negated
			// and divided by gravity, so a reading of 9.81 m/s² becomes -1.0.
			NativeInterface.nativeAccelerometerEvent(event.timestamp / 1000000, -event.values[0]/SensorManager.GRAVITY_EARTH, -event.values[1]/SensorManager.GRAVITY_EARTH, -event.values[2]/SensorManager.GRAVITY_EARTH, shakeDetected);
		}
		else
		{
			// For landscape-natural devices the x and y readings are swapped so that native code
			// gets portrait-based axes.
			NativeInterface.nativeAccelerometerEvent(event.timestamp / 1000000, -event.values[1]/SensorManager.GRAVITY_EARTH, -event.values[0]/SensorManager.GRAVITY_EARTH, -event.values[2]/SensorManager.GRAVITY_EARTH, shakeDetected);
		}
	}

	public static long GetRect()
	{
	    Rect rectangle = new Rect();
	    Window window = inst.getWindow();
	    window.getDecorView().getWindowVisibleDisplayFrame(rectangle);
	    
	    int width = rectangle.right;
	    int height = rectangle.bottom;

	    // Packs the width into the low 16 bits and the height above them: 1080 by 1920 gives 1080
	    // | (1920 << 16) = 125830200.
	    return width | (height << 16);
	}

}
