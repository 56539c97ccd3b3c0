/*
 * Wraps one lazily created ShareFacebookObject so callers can queue Facebook Graph and dialog
 * requests, each tagged with a caller-chosen ID. Each sharing method builds one request object,
 * adds it to that object's queue, and then asks the queue to start. A request whose ID matches one
 * already queued or running is not added, but the queue is still started. init must run before
 * setActivity, because setActivity only forwards to an object that already exists.
 */
package com.lanmenix.RSEngine;

import android.app.Activity;
import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

public class ShareFacebook {

	/**
	 * Created by the first init call and shared by every later call; it stays null until then.
	 */
	ShareFacebookObject fbo;
	
	public ShareFacebook()
	{
		
	}
	
	public void setActivity(Activity activity)
	{
		if (fbo != null)
		{
			fbo.setActivity(activity);
		}
	}
	
	/**
	 * Only the first call creates the object. Later calls keep the first one, even if they pass a
	 * different APP_ID.
	 */
	public void init(String APP_ID)
	{
		if (fbo == null)
		{
			fbo = new ShareFacebookObject(APP_ID);
		}
	}
	
	/**
	 * Returns 1.0f when a current access token exists and 0.0f otherwise; it also returns 0.0f
	 * before init.
	 */
	public float isSessionValid() {
		if (fbo != null)
		{
			return fbo.isSessionValid();
		}
		return 0.0f;
	}
	
	/**
	 * The host Activity forwards its onActivityResult here so the login flow can deliver its
	 * result. The method returns false when the result is not consumed or init has not run.
	 */
	public boolean handleActivityResult (int requestCode, int resultCode, Intent data) {
		if (fbo != null)
			return fbo.handleActivityResult(requestCode, resultCode, data);
		return false;
	}
	
	public void postFeed(ShareFacebookFeed feed, String requestID) {
		if (fbo != null)
		{
			RSEngineFacebookRequests.RSFacebookPostFeedRequest request = new RSEngineFacebookRequests.RSFacebookPostFeedRequest(requestID, feed);
			// The return value of addRequestToQueue is ignored. doPostRequestFromQueue starts the
			// queue head only when nothing is in flight, and it logs in first when there is no
			// token.
			fbo.addRequestToQueue(request);
			fbo.doPostRequestFromQueue();
		}
    }	
	
	public void publishLinkViaDialog(ShareFacebookFeed feed, String requestID) {
		if (fbo != null)
		{
			RSEngineFacebookRequests.RSFacebookPublishLinkViaDialogRequest request = new RSEngineFacebookRequests.RSFacebookPublishLinkViaDialogRequest(requestID, feed);
			fbo.addRequestToQueue(request);
			fbo.doPostRequestFromQueue();
		}
    }	
	
	public void shareLike(String object_id, boolean use_dialog, String requestID) {
		if (fbo != null) {
			// The dialog path queues a dialog request. The other path sends the like directly as a
			// POST to the Graph edge "<object_id>/likes" with no parameters.
			if (use_dialog)
			{
				RSEngineFacebookRequests.RSFacebookLikeDialogRequest request = new RSEngineFacebookRequests.RSFacebookLikeDialogRequest(object_id, requestID);
				fbo.addRequestToQueue(request);
				fbo.doPostRequestFromQueue();
			}
			else
			{
				ShareFacebookRequest request = new ShareFacebookRequest(requestID, "POST", object_id + "/likes", null);
				fbo.addRequestToQueue(request);
				fbo.doPostRequestFromQueue();
			}
		}
    }
	
	public void checkLike(String object_id, String requestID, Map<String, String> extraParams) {
		if (fbo != null) {

			// A page size of 25 is used only when the caller passes null. A non-null map is used
			// as given, even if it is empty.
			if (extraParams == null) {
				extraParams = new HashMap<>();
				extraParams.put("limit", "25");
			}
			RSEngineFacebookRequests.RSFacebookCheckLikeRequest request = new RSEngineFacebookRequests.RSFacebookCheckLikeRequest(object_id, requestID, extraParams);
			fbo.addRequestToQueue(request);
			fbo.doPostRequestFromQueue();
		}
    }

	/**
	 * Builds the request from the ID alone and queues it like the other sharing methods.
	 */
	public void requestFriends(String requestID) {
        RSEngineFacebookRequests.RSFacebookGetFriendsRequest request = new RSEngineFacebookRequests.RSFacebookGetFriendsRequest(requestID);
		fbo.addRequestToQueue(request);
		fbo.doPostRequestFromQueue();
    }	
	
	public void requestMyCredentials(String requestID){
        RSEngineFacebookRequests.RSFacebookGetMyCredentialsRequest request = new RSEngineFacebookRequests.RSFacebookGetMyCredentialsRequest(requestID);
		fbo.addRequestToQueue(request);
		fbo.doPostRequestFromQueue();
    }
	
	public void requestFriendPicture(String requestID, String friendID, int width, int height, String type) {
        RSEngineFacebookRequests.RSFacebookGetFriendPictureRequest request = new RSEngineFacebookRequests.RSFacebookGetFriendPictureRequest(requestID, friendID, width, height, type);
		fbo.addRequestToQueue(request);
		fbo.doPostRequestFromQueue();
    }
	
	public void sendRequestToUsers(String requestID, String message, String title, String userIds, String data) {
		RSEngineFacebookRequests.RSFacebookSendRequestToUserDialogRequest request = new RSEngineFacebookRequests.RSFacebookSendRequestToUserDialogRequest(requestID, message, title,userIds, data);
		fbo.addRequestToQueue(request);
		fbo.doPostRequestFromQueue();
    }
	
	public void logout() {
		if (fbo != null)
			fbo.doLogout();
	}
		
	/**
	 * The album ID, photo bytes and noStrory flag are passed through unchanged to the upload
	 * request.
	 */
	public void uploadPictureWithFeed(String albumID, byte[] photo, boolean noStrory, ShareFacebookFeed feed,
			String requestID)
	{
		if (fbo != null)
		{
			RSEngineFacebookRequests.RSFacebookUploadPictureWithFeedRequest request = new RSEngineFacebookRequests.RSFacebookUploadPictureWithFeedRequest(requestID,
					albumID, photo, noStrory, feed);
			
			fbo.addRequestToQueue(request);
			fbo.doPostRequestFromQueue();
		}
	}
}
