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

    public static class RSFacebookPublishLinkViaDialogRequest extends DialogRequest {
        public RSFacebookPublishLinkViaDialogRequest(String requestID, ShareFacebookFeed feeds) {
            super(requestID, "feed", feedParameters(feeds));
        }
    }

    public static class RSFacebookLikeDialogRequest extends DialogRequest {
        public RSFacebookLikeDialogRequest(String object_id, String requestID) {
            super(requestID, "like", parameters("object_id", object_id));
        }
    }

    public static class RSFacebookCheckLikeRequest extends DataRequest {
        public RSFacebookCheckLikeRequest(String object_id, String requestID, Map<String, String> extraParams) {
            super(requestID, "GET", "me/likes/" + object_id, extraParams);
        }
    }

    public static class RSFacebookGetFriendsRequest extends DataRequest {
        public RSFacebookGetFriendsRequest(String requestID) {
            super(requestID, "GET", "me/friends", null);
        }
    }

    public static class RSFacebookGetMyCredentialsRequest extends DataRequest {
        public RSFacebookGetMyCredentialsRequest(String requestID) {
            super(requestID, "GET", "me", null);
        }
    }

    public static class RSFacebookGetFriendPictureRequest extends DataRequest {
        public RSFacebookGetFriendPictureRequest(String requestID, String friendID, int width, int height, String type) {
            // redirect=false makes the graph answer with the picture's data (its URL) as JSON.
            super(requestID, "GET", friendID + "/picture", parameters("width", String.valueOf(width),
                    "height", String.valueOf(height), "type", type, "redirect", "false"));
        }
    }

    public static class RSFacebookSendRequestToUserDialogRequest extends DialogRequest {
        public RSFacebookSendRequestToUserDialogRequest(String requestID, String message, String title, String userIds, String data) {
            super(requestID, "apprequests", parameters("message", message, "title", title,
                    "to", userIds, "data", data));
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

    /** A graph request whose answer reaches the engine as requestDidLoad's message. */
    private abstract static class DataRequest extends ShareFacebookRequest {
        DataRequest(String requestID, String httpMethod, String graphPath, Map<String, String> parameters) {
            super(requestID, httpMethod, graphPath, parameters);
        }

        @Override
        public void requestDidLoad(String info, ShareFacebookObject fbo, JSONObject obj, JSONArray arr) {
            super.requestDidLoad(data(info, obj, arr), fbo, obj, arr);
        }
    }

    /**
     * A dialog request: it finishes through the external handlers. No dialog is available here, so
     * it fails, without logging out.
     */
    private abstract static class DialogRequest extends ShareFacebookRequest {
        private final String mDialog;

        DialogRequest(String requestID, String dialog, Map<String, String> parameters) {
            super(requestID, "GET", "dialog/" + dialog, parameters);
            mDialog = dialog;
        }

        @Override
        public void performRequest(Activity activity, final ShareFacebookObject fbo) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    fbo.handleExternalRequestFailed(mRequestId,
                            new FacebookRequestError(-1, "dialog", "the " + mDialog + " dialog is not available"));
                }
            });
        }

        @Override
        public void requestDidFail(FacebookRequestError info, ShareFacebookObject fbo) {
            requestDidFailSilent(info, fbo);
        }
    }
}
