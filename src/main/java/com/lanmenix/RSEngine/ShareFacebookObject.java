/*
 * Keeps a FIFO queue of requests and runs them one at a time, logging in through LoginManager when
 * no access token exists. doPostRequestFromQueue moves the queue head into mRequestBeingProcessed
 * and performs it. The request reports back through handleRequestResult or the handleExternal*
 * methods. On success these clear the slot and start the next request; on failure or cancel they
 * empty the whole queue. A successful login resumes through attemptToPost. setActivity must run
 * with a non-null activity before a login, because it creates the CallbackManager that
 * handleActivityResult feeds.
 */
package com.lanmenix.RSEngine;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookRequestError;
import com.facebook.FacebookSdk;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

// Class para enviar los request al facebook
public class ShareFacebookObject {

	String FB_APP_ID;
	private Activity activity;

	/**
	 * Requests waiting in arrival order; index 0 runs next.
	 */
	List<ShareFacebookRequest> mPendingRequests = new ArrayList<>();
	/**
	 * Non-null while a request is in flight, which stops doPostRequestFromQueue from starting
	 * another one.
	 */
	ShareFacebookRequest mRequestBeingProcessed = null;

	private CallbackManager mCallbackManager = null;
	private FacebookCallback<LoginResult> mLoginCallback = new FacebookCallback<LoginResult>() {
		@Override
		public void onSuccess(LoginResult loginResult) {
			// During a login nothing has been dequeued yet, so mRequestBeingProcessed is normally
			// null. attemptToPost then falls through to doPostRequestFromQueue, which now finds a
			// token and takes the queue head.
			attemptToPost();
		}

		@Override
		public void onCancel() {
			ShareFacebookRequest r = mRequestBeingProcessed;
			try {

				// No request has been dequeued while a login is pending, so the queue head is the
				// request that triggered the login.
				if ((r == null) && (mPendingRequests.size() > 0))
					r = mPendingRequests.get(0);
				if (r != null)
					r.requestDidCancelLogin(ShareFacebookObject.this);
			} catch (Exception e) {
				e.printStackTrace();
			}

			// A cancelled login drops every queued request, but only the one request above is
			// notified.
			clearPengingRequests();
		}

		@Override
		public void onError(FacebookException exception) {
			ShareFacebookRequest r = mRequestBeingProcessed;
			if ((r == null) && (mPendingRequests.size() > 0))
				r = mPendingRequests.get(0);
			// The failure is reported with code -1. requestDidFail also logs the user out.
			if (r != null)
				r.requestDidFail(new FacebookRequestError(-1, "login", "login failed"), ShareFacebookObject.this);
			clearPengingRequests();
		}
	};

	ShareFacebookObject(String fb_id) {
		try {
			activity = null;
			FB_APP_ID = fb_id;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	void setActivity(Activity act) {
		try {

			activity = act;

			if (activity != null) {
				// The SDK is initialised on every call with a non-null activity. The
				// CallbackManager is created only once, so it stays the same across activity
				// changes.
				FacebookSdk.sdkInitialize(activity.getApplicationContext());
				FacebookSdk.setApplicationId(FB_APP_ID);

				if(mCallbackManager == null)
				{ mCallbackManager = CallbackManager.Factory.create();}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public float isSessionValid() {
		if (AccessToken.getCurrentAccessToken() != null)
			return 1.0f;
		else
			return 0.0f;
	}

	public boolean addRequestToQueue(ShareFacebookRequest sfr) {
		// Duplicates are detected by request ID, case-insensitively, against both the running
		// request and the queued ones. A false return means the request was dropped.
		if ((mRequestBeingProcessed != null) && (mRequestBeingProcessed.matchRequest(sfr)))
			return false;
		for (ShareFacebookRequest r : mPendingRequests) {
			if (r.matchRequest(sfr))
				return false;
		}

		mPendingRequests.add(sfr);
		return true;
	}

	public void doLogout() {
		LoginManager.getInstance().logOut();
	}

	public AccessToken getAccessToken() {
		return AccessToken.getCurrentAccessToken();
	}

	// ******************************************************************
	protected void doPostRequestFromQueue() {
		// Example: with queue [A, B] and a token present, A moves into processing and is
		// performed, and B waits until A's result arrives. With no token, nothing is dequeued and
		// a login starts instead.
		if ((mRequestBeingProcessed == null) && (mPendingRequests.size() > 0)) {
			if (AccessToken.getCurrentAccessToken() != null) {
				mRequestBeingProcessed = mPendingRequests.remove(0);
				attemptToPost();
			} else {
				attemptToLogin();
			}
		}
	}// fin de DoPostRequestFrom Queue
	// ******************************************************************

	// *****************************************************************

	protected void attemptToPost() {
		if (mRequestBeingProcessed != null)
			mRequestBeingProcessed.performRequest(activity, ShareFacebookObject.this);
		else
			doPostRequestFromQueue();
	}

	protected void attemptToLogin() {

		// Registered before each login so that this login's outcome reaches mLoginCallback through
		// handleActivityResult.
		LoginManager.getInstance().registerCallback(mCallbackManager, this.mLoginCallback);
		
		List<String> list = Arrays.asList("public_profile", "user_friends");

		// Asks only for read permissions, using the activity stored by setActivity.
		LoginManager.getInstance().logInWithReadPermissions(activity, list);

	}

	protected void clearPengingRequests() {
		mPendingRequests.clear();
		mRequestBeingProcessed = null;
	}

	protected boolean getPosting() {
		return (mRequestBeingProcessed != null);
	}

	protected void setRequestBeingProccessed(ShareFacebookRequest request) {
		mRequestBeingProcessed = request;
	}

	void handleRequestResult(final String requestID, GraphResponse response) {
		// On error, the request is notified and the rest of the queue is dropped. On success, the
		// slot is freed and the next request starts.
		if (response.getError() != null) {
			mRequestBeingProcessed.requestDidFail(response.getError(), this);
			clearPengingRequests();
		} else {
			mRequestBeingProcessed.requestDidLoad("OK", this, response.getJSONObject(), response.getJSONArray());
			mRequestBeingProcessed = null;
			doPostRequestFromQueue();
		}
	}

	/**
	 * A completion path for requests that finish outside handleRequestResult. It gives the same
	 * success handling: notify, free the slot, continue the queue.
	 */
	public void handleExternalRequestLoaded(final String requestID, String info, JSONObject obj, JSONArray arr) {
		mRequestBeingProcessed.requestDidLoad(info, this, obj, arr);
		mRequestBeingProcessed = null;
		doPostRequestFromQueue();
	}

	public void handleExternalRequestFailed(String requestID, FacebookRequestError error) {
		mRequestBeingProcessed.requestDidFail(error, this);
		clearPengingRequests();
	}

	public void handleExternalRequestCancelled(final String requestID) {
		mRequestBeingProcessed.requestDidCancelLogin(this);
		clearPengingRequests();
	}

	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		// No manager exists until setActivity has run with a non-null activity, so results are not
		// consumed before then.
		if (mCallbackManager == null)
			return false;
		return mCallbackManager.onActivityResult(requestCode, resultCode, data);
	}

	CallbackManager getCallbackManager() {
		return mCallbackManager;
	}

} // fin de clase
