/*
 * Hosts the engine's RSEngineSurface inside a RelativeLayout and forwards Fragment lifecycle
 * events to NativeInterface. Start and resume are forwarded twice: always from onStart/onResume,
 * and as onStartChecked/onResumeChecked only while the activity's window is active, which
 * onWindowFocusChanged checks again. The resource container array and the id of the last handled
 * local notification survive recreation through the saved instance state. A restored fragment
 * therefore rebuilds the same surface and does not resend a notification.
 */
package com.lanmenix.RSEngine;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import java.util.Arrays;

public class GameViewFragment extends Fragment 
{
	private static String TAG = "GameViewFragment";
		
    public static String FRAGMENT_TAG = GameViewFragment.class.getName() + "-FRAGMENT_TAG";
    public static String LAYOUT_TAG = GameViewFragment.class.getName() + "-LAYOUT_TAG";
    
    /**
     * Generated once when the class loads, so every instance's layout shares one id.
     */
    private static int LAYOUT_ID = RSEngineUtilities.generateViewId();
    
    private static String LAST_NOTIFICATION_ID_TAG = "LAST_NOTIFICATION_ID_TAG";
    private static String RESOURCE_CONTAINER_INFO_ARRAY_ID_TAG = "RESOURCE_CONTAINER_INFO_ARRAY_ID_TAG";

	// id of the last processed notification
	// we use it to determine if an activity is just starting
	// or the result of the notification tap by the user
	private int mLastNotificationId = 0;

	/**
	 * On a fresh start this must be set through setResourceContainerInfoArray before onCreateView;
	 * a restored state overwrites it.
	 */
	private ResourceContainerInfo[] mResourceContainerInfoArray;
    
	public void setResourceContainerInfoArray(ResourceContainerInfo[] resourceContainerInfoArray)
	{
		mResourceContainerInfoArray = resourceContainerInfoArray;
	}
	
	@Override
	public View onCreateView( LayoutInflater inflater, ViewGroup parent, Bundle state )
	{
		// State is restored before the surface is built so the surface receives the restored
		// array.
		if (state != null) 
		{ 
			mLastNotificationId = state.getInt(LAST_NOTIFICATION_ID_TAG, 0);

			Parcelable[] rci = state.getParcelableArray(RESOURCE_CONTAINER_INFO_ARRAY_ID_TAG);
			
	        if (rci != null) 
	        {	    
	        	// getParcelableArray returns Parcelable[]; copying into a typed array avoids a
	        	// ClassCastException when it is passed as ResourceContainerInfo[].
	        	mResourceContainerInfoArray = Arrays.copyOf(rci, rci.length, ResourceContainerInfo[].class);
	        }
		}

		RelativeLayout overallLayout = new RelativeLayout(getActivity());
		overallLayout.setTag(LAYOUT_TAG);
		overallLayout.setId(LAYOUT_ID);	 		
		
	    RSEngineSurface view = new RSEngineSurface(getActivity(), mResourceContainerInfoArray);
		view.setKeepScreenOn(true);
	    overallLayout.addView(view);
	    
		return overallLayout;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate( savedInstanceState );
		
        NativeInterface.onCreate(getActivity());
	}

	@Override
	public void onStart() 
	{
		super.onStart();
		
		NativeInterface.onStart(getActivity());
		
		tryToStart();
	}
	
	@Override
	public void onStop() 
	{
		super.onStop();
		
		NativeInterface.onStop(getActivity());		
	}
	
	@Override
	public void onPause()
	{
		super.onPause();
		
		NativeInterface.onPause(getActivity());
	}
		
	@Override
	public void onResume()
	{
		super.onResume();

		NativeInterface.onResume(getActivity());
		
		tryToResume();		
	}
		
	/**
	 * Not a Fragment callback; it runs only when the host calls it. Gaining focus retries the
	 * checked start and resume, which may have been skipped while the window was inactive.
	 */
	public void onWindowFocusChanged (boolean hasFocus)
	{
		if(hasFocus)
		{
			tryToStart();
			tryToResume();
		}
		else
		{
			NativeInterface.onFocusLost(getActivity());
		}
	}
	
	/**
	 * Falls back to true when the activity is not a MainActivityBase, or is null, so the checked
	 * callbacks still fire.
	 */
	private boolean isWindowActive()
	{
		boolean ret = true;
		
		try
        {
	        ret = ((MainActivityBase)getActivity()).isWindowActive();
        }
        catch (Exception e)
        {        	
        	Log.w(TAG, "Failed to query MainActivityBase.isWindowActive(). Assuming YES.");
        }
		
		return ret;
	}

	private void tryToResume()
	{
		if(isWindowActive())
		{
			NativeInterface.onResumeChecked(getActivity());

			String notificationTypes = "";
			String payload = null;
			
			int notificationId = 0;
			
			try
			{
				Intent activityIntent = getActivity().getIntent();
				
				Bundle data = activityIntent.getExtras();
				
				if (data.getBoolean(RSEngineNotificationAlarmReceiver.LOCAL_NOTIFICATION_TAG, false))
				{
					notificationId = data.getInt("id");
					
					payload = data.getString("payload");
				}
			}
			catch (Exception e)
			{
				// the intent may carry no extras
			}

			// if we receive a notification while android activity already exists
			// it does not call onCreate(), so we need to track notification re-sending at here
			if(mLastNotificationId != notificationId)
			{
				if(notificationId != 0)
				{
					notificationTypes += (notificationTypes.isEmpty() ? "" : "\n") + "local_notification";
				}
				
				mLastNotificationId = notificationId;
			}

			if(!notificationTypes.isEmpty())
			{
				NativeInterface.onReceivedNotification(notificationTypes, payload);
			}
		}
	}
			
	private void tryToStart()
	{
		if(isWindowActive())
		{
			NativeInterface.onStartChecked(getActivity());
		}
	}
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();

		NativeInterface.onDestroy(getActivity());
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState)
	{
		super.onSaveInstanceState(savedInstanceState);
		
		savedInstanceState.putInt(LAST_NOTIFICATION_ID_TAG, mLastNotificationId );
		// Saved so that recreation restores the same containers without another
		// setResourceContainerInfoArray call.
		savedInstanceState.putParcelableArray(RESOURCE_CONTAINER_INFO_ARRAY_ID_TAG, mResourceContainerInfoArray );

		NativeInterface.nativeSaveInstanceState();
	}	
}
