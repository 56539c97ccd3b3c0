package com.lanmenix.RSEngine;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Base PREPARE RESOURCES Wizard fragment.
 * This fragment sets up the Broadcast receiver to receive information from
 * the RESOURCES WIZARD
 */
public abstract class PrepareResourcesFragmentBase extends Fragment {
	/**
	 * Lookup tag in the FragmentManager. It is prefixed with the class name to keep it distinct
	 * from other fragments' tags.
	 */
	public static String FRAGMENT_TAG = PrepareResourcesFragmentBase.class.getName() + "-TAG"; 
	
	private static String TAG = "PrepareResourcesFragmentBase";
	
	public PrepareResourcesFragmentBase() { }

	/*
	 * Broadcast receiver used to receive broadcast messages from
	 * PrepareResourceWizard 
	 */
	private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			// Forwards every wizard broadcast to the subclass. LocalBroadcastManager delivers it
			// on the main thread.
			onBroadcastReceived(context, intent);
		}
	};
	
	/*
	 * (non-Javadoc)
	 * @see android.support.v4.app.Fragment#onCreateView(android.view.LayoutInflater, android.view.ViewGroup, android.os.Bundle)
	 */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	/* Let derived to create it's own view */
    	return createContentView(inflater, container, savedInstanceState);
    }
    
    /* (non-Javadoc)
	 * @see android.support.v4.app.Fragment#onActivityCreated(android.os.Bundle)
	 */
    @Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// Registered here and unregistered in onDestroyView, so the receiver lives only while the
		// view exists. Keep the two calls paired, or broadcasts are delivered twice or reach a
		// destroyed view.
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mMessageReceiver, new IntentFilter(PrepareResourcesHelper.BROADCAST_INTENT_FILTER));
    	
		super.onActivityCreated(savedInstanceState);
	}

	/*
	 * (non-Javadoc)
	 * @see android.support.v4.app.Fragment#onDestroyView()
	 */
	@Override
	public void onDestroyView() {
		// Undoes the registration from onActivityCreated. After this, no broadcast reaches
		// onBroadcastReceived for widgets that are gone.
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mMessageReceiver);
		
		super.onDestroyView();
	}

	/*===============================================================================================
	//Abstract functions
	============================================================================================= */
	
	/* Derived MUST implement this. This is used to actually display the content, e.g. progress bar or something else */
	public abstract View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);
	
	/* Derived MUST implement this. This is used to receive information from the RESOURCE WIZARD
	 * like when archive is unpacked, when it is finished, when resource files are erase etc. */
	protected abstract void onBroadcastReceived(Context context, Intent intent);
}
