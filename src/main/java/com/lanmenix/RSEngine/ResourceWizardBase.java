/*
 * Retained fragment that runs a resource-preparation cycle over local broadcasts and reports the
 * outcome to its activity. onStart calls PrepareResources, which broadcasts a
 * finished-and-successful result unless a subclass has called startWorking. onBroadcastReceived
 * restarts on an unfinished result. On a finished one, it asks the subclass for the container
 * list, notifies the activity and sends a PrepareResourcesHelper status. The hosting activity is
 * cast to IResourceWizardListener, so it must implement that interface.
 */
package com.lanmenix.RSEngine;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;

public abstract class ResourceWizardBase extends Fragment {
	public static String FRAGMENT_TAG = "com.lanmenix.RSEngine.ResourceWizardBase";

	public interface IResourceWizardListener {
		public void OnResourceWizardStarted();
		
		public void OnResourceWizardFinished(boolean success, ResourceContainerInfo [] resourceContainerInfo);
	}

	private boolean mWorking;
	protected Context mApplicationContext;

	private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			onBroadcastReceived(context, intent);
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Retaining the instance keeps mWorking and the registered receiver across configuration
		// changes.
		setRetainInstance(true);
		// The application context is kept so the same LocalBroadcastManager instance registers and
		// later unregisters the receiver.
		mApplicationContext = getActivity().getApplicationContext();
		mWorking = false;
		LocalBroadcastManager.getInstance(mApplicationContext).registerReceiver(mMessageReceiver,
				new IntentFilter(ResourceWizardHelper.BROADCAST_INTENT_FILTER));
	}

	@Override
	public void onDestroy() {
		LocalBroadcastManager.getInstance(mApplicationContext).unregisterReceiver(mMessageReceiver);
		super.onDestroy();
	}

	public void PrepareResources() {
		if (!isWorking()) {
			new ResourceWizardHelper(mApplicationContext).finishEntireProcess().send();
		}
	}

	/**
	 * Handler of broadcast messages sent internally.
	 */
	protected void onBroadcastReceived(Context context, Intent intent) {
		Bundle operationResult = intent.getBundleExtra(ResourceWizardHelper.OPERATION_RESULT_BUNDLE_EXTRA);
		if (operationResult != null) {
			// Any result clears the working flag, so the next PrepareResources call may broadcast
			// again.
			mWorking = false;
			boolean wasFinished = operationResult.getBoolean(ResourceWizardHelper.OR_WAS_FINISHED_ID);
			boolean wasSuccessful = operationResult.getBoolean(ResourceWizardHelper.OR_WAS_SUCCESSFUL_ID);
			String errorReason = operationResult.getString(ResourceWizardHelper.OR_ERROR_REASON_ID);

			// An unfinished stage loops back into PrepareResources, which sends a new
			// finished-and-successful broadcast unless work was started again.
			if (!wasFinished) {
				PrepareResources();
			} else{
				// A finished but failed result with no reason still gets a default reason, so the
				// failure path below is taken.
				if(!wasSuccessful &&
					errorReason == null) {
					errorReason = "Resources were not prepared";
				}
				
				ResourceContainerInfo[] resourceContainerInfo = null;
				if (wasSuccessful) {
					resourceContainerInfo = getResourceContainerInfoList(context);
				}

				// When the fragment is detached, getActivity() returns null and no listener is
				// notified. A result that had no error then gets a delivery failure reason.
				IResourceWizardListener resourceWizardListener = ((IResourceWizardListener) getActivity());
				
				if (resourceWizardListener != null) {
					resourceWizardListener.OnResourceWizardFinished(wasSuccessful, resourceContainerInfo);
				} else if(errorReason == null) {
					errorReason = "Failed to deliver resources";
				}
				
				PrepareResourcesHelper helper = new PrepareResourcesHelper(context);
				// Any error reason, whether received or set above, selects the failed status; only
				// a delivered success with no reason sends the finished status.
				if(errorReason != null) {
					helper.setFailed(errorReason).send();
				} else {
					helper.setFinished().send();
				}
			}
		}
	}

	protected abstract ResourceContainerInfo[] getResourceContainerInfoList(Context context);

	@Override
	public void onStart() {
		super.onStart();

		PrepareResources();
	}

	protected boolean isWorking() {
		return mWorking;
	}

	/**
	 * Notifies the activity, if attached, and sets the flag that makes PrepareResources send
	 * nothing until a result broadcast clears it.
	 */
	protected void startWorking() {
		IResourceWizardListener resourceWizardListener = ((IResourceWizardListener) getActivity());
		if (resourceWizardListener != null) {
			resourceWizardListener.OnResourceWizardStarted();
		}

		mWorking = true;
	}
}
