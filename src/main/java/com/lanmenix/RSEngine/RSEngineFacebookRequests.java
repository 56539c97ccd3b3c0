package com.lanmenix.RSEngine;

import android.app.Activity;
import android.os.Bundle;

import com.facebook.FacebookRequestError;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The request types ShareFacebook queues. Graph requests run through ShareFacebookRequest's
 * performRequest; those that fetch data hand the graph's answer to the engine as the message.
 * Dialog requests finish outside performRequest: the sign-in SDK here offers no dialogs, so they
 * fail without logging out.
 */
public class RSEngineFacebookRequests {

    public static class RSFacebookPostFeedRequest extends ShareFacebookRequest {
        public RSFacebookPostFeedRequest(String requestID, ShareFacebookFeed feed) {
            super(requestID, "POST", "me/feed", feedParameters(feed));
        }
    }

    public static class RSFacebookPublishLinkViaDialogRequest extends ShareFacebookRequest {
        public RSFacebookPublishLinkViaDialogRequest(String requestID, ShareFacebookFeed feeds) {
            super(requestID, "GET", "dialog/feed", feedParameters(feeds));
        }

        @Override
        public void performRequest(Activity activity, ShareFacebookObject fbo) {
            dialogNotAvailable(activity, fbo, mRequestId, "feed");
        }

        @Override
        public void requestDidFail(FacebookRequestError info, ShareFacebookObject fbo) {
            requestDidFailSilent(info, fbo);
        }
    }

    public static class RSFacebookLikeDialogRequest extends ShareFacebookRequest {
        public RSFacebookLikeDialogRequest(String object_id, String requestID) {
            super(requestID, "GET", "dialog/like", parameters("object_id", object_id));
        }

        @Override
        public void performRequest(Activity activity, ShareFacebookObject fbo) {
            dialogNotAvailable(activity, fbo, mRequestId, "like");
        }

        @Override
        public void requestDidFail(FacebookRequestError info, ShareFacebookObject fbo) {
            requestDidFailSilent(info, fbo);
        }
    }

    public static class RSFacebookCheckLikeRequest extends ShareFacebookRequest {
        public RSFacebookCheckLikeRequest(String object_id, String requestID, Map<String, String> extraParams) {
            super(requestID, "GET", "me/likes/" + object_id, extraParams);
        }

        @Override
        public void requestDidLoad(String info, ShareFacebookObject fbo, JSONObject obj, JSONArray arr) {
            super.requestDidLoad(data(info, obj, arr), fbo, obj, arr);
        }
    }

    public static class RSFacebookGetFriendsRequest extends ShareFacebookRequest {
        public RSFacebookGetFriendsRequest(String requestID) {
            super(requestID, "GET", "me/friends", null);
        }

        @Override
        public void requestDidLoad(String info, ShareFacebookObject fbo, JSONObject obj, JSONArray arr) {
            super.requestDidLoad(data(info, obj, arr), fbo, obj, arr);
        }
    }

    public static class RSFacebookGetMyCredentialsRequest extends ShareFacebookRequest {
        public RSFacebookGetMyCredentialsRequest(String requestID) {
            super(requestID, "GET", "me", null);
        }

        @Override
        public void requestDidLoad(String info, ShareFacebookObject fbo, JSONObject obj, JSONArray arr) {
            super.requestDidLoad(data(info, obj, arr), fbo, obj, arr);
        }
    }

    public static class RSFacebookGetFriendPictureRequest extends ShareFacebookRequest {
        public RSFacebookGetFriendPictureRequest(String requestID, String friendID, int width, int height, String type) {
            // redirect=false makes the graph answer with the picture's data (its URL) as JSON.
            super(requestID, "GET", friendID + "/picture", parameters("width", String.valueOf(width),
                    "height", String.valueOf(height), "type", type, "redirect", "false"));
        }

        @Override
        public void requestDidLoad(String info, ShareFacebookObject fbo, JSONObject obj, JSONArray arr) {
            super.requestDidLoad(data(info, obj, arr), fbo, obj, arr);
        }
    }

    public static class RSFacebookSendRequestToUserDialogRequest extends ShareFacebookRequest {
        public RSFacebookSendRequestToUserDialogRequest(String requestID, String message, String title, String userIds, String data) {
            super(requestID, "GET", "dialog/apprequests", parameters("message", message, "title", title,
                    "to", userIds, "data", data));
        }

        @Override
        public void performRequest(Activity activity, ShareFacebookObject fbo) {
            dialogNotAvailable(activity, fbo, mRequestId, "apprequests");
        }

        @Override
        public void requestDidFail(FacebookRequestError info, ShareFacebookObject fbo) {
            requestDidFailSilent(info, fbo);
        }
    }

    public static class RSFacebookUploadPictureWithFeedRequest extends ShareFacebookRequest {
        public RSFacebookUploadPictureWithFeedRequest(String requestID, String albumID, byte[] photo, boolean noStory, ShareFacebookFeed feed) {
            super(requestID, "POST", albumID + "/photos", null);
            Bundle bundle = new Bundle();
            bundle.putByteArray("source", photo);
            bundle.putString("no_story", String.valueOf(noStory));
            if (feed.postDescription != null)
                bundle.putString("message", feed.postDescription);
            setRequestParameters(bundle);
        }
    }

    /** Pairs of name and value; a null value is left out. */
    private static Map<String, String> parameters(String... namesAndValues) {
        Map<String, String> params = new HashMap<>();
        for (int i = 0; i + 1 < namesAndValues.length; i += 2) {
            if (namesAndValues[i + 1] != null)
                params.put(namesAndValues[i], namesAndValues[i + 1]);
        }
        return params;
    }

    private static Map<String, String> feedParameters(ShareFacebookFeed feed) {
        return parameters("name", feed.appName, "link", feed.appLink, "description", feed.postDescription,
                "picture", feed.postImg, "caption", feed.appLinkCaption);
    }

    private static String data(String info, JSONObject obj, JSONArray arr) {
        if (obj != null)
            return obj.toString();
        if (arr != null)
            return arr.toString();
        return info;
    }

    private static void dialogNotAvailable(Activity activity, final ShareFacebookObject fbo, final String requestID, final String dialog) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                fbo.handleExternalRequestFailed(requestID,
                        new FacebookRequestError(-1, "dialog", "the " + dialog + " dialog is not available"));
            }
        });
    }
}
