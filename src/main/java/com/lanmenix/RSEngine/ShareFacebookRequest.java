/*
 * Describes one Graph API call by path, HTTP method and string parameters, and relays its outcome
 * to native code. performRequest builds a GraphRequest with the current token and runs it
 * asynchronously on the UI thread. Its callback hands the response to
 * ShareFacebookObject.handleRequestResult, which then calls requestDidLoad or requestDidFail. Each
 * outcome method reports to NativeInterface on a new thread, passing the sharer name "facebook"
 * and the request ID.
 */
package com.lanmenix.RSEngine;

import android.app.Activity;
import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.FacebookRequestError;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;

import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShareFacebookRequest {
	
	private HttpMethod mHttpMethod;
	private Bundle mParameters = null;
	private String mGraphPath;
	protected String mRequestId;
	private static String sharerId = "facebook";
	
	public ShareFacebookRequest(final String requestId, String httpMethod, String graphPath, Map<String, String> parameters) {
		mRequestId = requestId;
		// The method string must exactly match an HttpMethod constant such as "GET" or "POST"; any
		// other string makes valueOf throw IllegalArgumentException.
		mHttpMethod = HttpMethod.valueOf(httpMethod);
		mGraphPath = graphPath;

		setRequestParameters(parameters);
	}
	
	public void setRequestParameters(Map<String, String> parameters)
	{
		// A null map leaves the current parameters unchanged. Otherwise every entry is copied into
		// a new Bundle as a string.
		if (parameters != null) {
			Bundle bundle = new Bundle();
			Iterator<Map.Entry<String, String>> it = parameters.entrySet().iterator();
			while (it.hasNext()) {
				Map.Entry<String, String> pair = it.next();
				bundle.putString(pair.getKey(), pair.getValue());
			}
			setRequestParameters(bundle);
		}
	}

	public void setRequestParameters(Bundle parameters)
	{
		mParameters = parameters;
	}

	public void requestDidLoad(String info, ShareFacebookObject fbo, JSONObject obj, JSONArray arr)
	{
		final String requestID = mRequestId;
		(new Thread(new Runnable() {
			@Override
			public void run() {
				// Reports success=true and cancelled=false with the info text, which is "OK" when
				// the call comes from handleRequestResult.
				NativeInterface.nativeGameOnShareDoneResult(sharerId, requestID, true, false, info);
			}
		})).start();
	}
	
	public void requestDidFail(FacebookRequestError info,  ShareFacebookObject fbo)
	{
		requestDidFailSilent(info, fbo);
		// Unlike requestDidFailSilent, this also logs the user out, so the next queued request has
		// to log in again.
		fbo.doLogout();
	}
	
	public void requestDidFailSilent(FacebookRequestError info,  ShareFacebookObject fbo)
	{
		String requestID = mRequestId;
		final String errorMessage = info.getErrorMessage();
		(new Thread(new Runnable() {
			@Override
			public void run() {
				NativeInterface.nativeGameOnShareDoneResult(sharerId, requestID, false, false, errorMessage);
			}
		})).start();
	}

	public void requestDidCancelLogin(ShareFacebookObject fbo)
	{
		final String requestID = mRequestId;
		(new Thread(new Runnable() {
			@Override
			public void run() {
				// Reports success=false and cancelled=true with no message.
				NativeInterface.nativeGameOnShareDoneResult(sharerId, requestID, false, true, null);
			}
		})).start();
	}

	public void performRequest(Activity activity, final ShareFacebookObject fbo)
	{
		// The token is read when the request runs, after the queue or the login has made sure one
		// exists.
		final GraphRequest request = new GraphRequest(AccessToken.getCurrentAccessToken(), mGraphPath, mParameters,
				mHttpMethod);
		request.setCallback(new GraphRequest.Callback() {
			@Override
			public void onCompleted(GraphResponse response) {
				fbo.handleRequestResult(mRequestId, response);
			}
		});

		// The request is started on the UI thread of the stored activity, so that activity must be
		// non-null by now.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				request.executeAsync();
			}
		});
	}
	
	public boolean matchRequest(ShareFacebookRequest sfr)
	{
		// Requests match by ID only, ignoring case. For example, "Feed1" and "feed1" count as
		// duplicates whatever their path or parameters.
		return mRequestId.equalsIgnoreCase(sfr.mRequestId);
	}

}
