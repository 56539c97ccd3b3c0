/*
 * Each request class fixes a graph path, method and parameters in its constructor and inherits the
 * rest from ShareFacebookRequest. Parameter maps come from parameters, which drops null values, so
 * a missing feed field is not sent at all. DataRequest replaces the loaded text with the JSON
 * answer before passing it on. DialogRequest keeps its map so show can read single values, and it
 * opens the dialog on the UI thread in place of a graph call.
 */
package com.lanmenix.RSEngine;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookRequestError;
import com.facebook.share.Sharer;
import com.facebook.share.internal.LikeContent;
import com.facebook.share.internal.LikeDialog;
import com.facebook.share.model.GameRequestContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.GameRequestDialog;
import com.facebook.share.widget.ShareDialog;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The request types ShareFacebook queues. Graph requests run through ShareFacebookRequest's
 * performRequest; those that fetch data hand the graph's answer to the engine as the message.
 * Dialog requests open the SDK's dialog and finish through ShareFacebookObject's external handlers.
 */
public class RSEngineFacebookRequests {

    /**
     * Posts the feed fields to the user's own feed; feed fields that are null are not sent.
     */
    public static class RSFacebookPostFeedRequest extends ShareFacebookRequest {
        public RSFacebookPostFeedRequest(String requestID, ShareFacebookFeed feed) {
            super(requestID, "POST", "me/feed", feedParameters(feed));
        }
    }

    /**
     * The "feed" path only labels the request, and show builds a link share from the same
     * parameters.
     */
    public static class RSFacebookPublishLinkViaDialogRequest extends DialogRequest<Sharer.Result> {
        public RSFacebookPublishLinkViaDialogRequest(String requestID, ShareFacebookFeed feed) {
            super(requestID, "feed", feedParameters(feed));
        }

        @Override
        void show(Activity activity, CallbackManager callbackManager, FacebookCallback<Sharer.Result> callback) {
            ShareDialog dialog = new ShareDialog(activity);
            dialog.registerCallback(callbackManager, callback);
            // A missing link or picture becomes a null URI, because uri passes null through.
            dialog.show(new ShareLinkContent.Builder()
                    .setContentUrl(uri(param("link")))
                    .setContentTitle(param("name"))
                    .setContentDescription(param("description"))
                    .setImageUrl(uri(param("picture")))
                    .build());
        }
    }

    public static class RSFacebookLikeDialogRequest extends DialogRequest<LikeDialog.Result> {
        public RSFacebookLikeDialogRequest(String object_id, String requestID) {
            // A null object id is dropped from the map, so param returns null for the dialog's
            // object id.
            super(requestID, "like", parameters("object_id", object_id));
        }

        @Override
        void show(Activity activity, CallbackManager callbackManager, FacebookCallback<LikeDialog.Result> callback) {
            LikeDialog dialog = new LikeDialog(activity);
            dialog.registerCallback(callbackManager, callback);
            dialog.show(new LikeContent.Builder().setObjectId(param("object_id")).build());
        }
    }

    public static class RSFacebookCheckLikeRequest extends DataRequest {
        public RSFacebookCheckLikeRequest(String object_id, String requestID, Map<String, String> extraParams) {
            // The object id is appended to the path, and extraParams are passed on as the graph
            // parameters; they may be null, as in the friends and me requests.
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

    /**
     * Width and height are sent as decimal strings, and a null type is left out.
     */
    public static class RSFacebookGetFriendPictureRequest extends DataRequest {
        public RSFacebookGetFriendPictureRequest(String requestID, String friendID, int width, int height, String type) {
            // redirect=false makes the graph answer with the picture's data (its URL) as JSON.
            super(requestID, "GET", friendID + "/picture", parameters("width", String.valueOf(width),
                    "height", String.valueOf(height), "type", type, "redirect", "false"));
        }
    }

    public static class RSFacebookSendRequestToUserDialogRequest extends DialogRequest<GameRequestDialog.Result> {
        public RSFacebookSendRequestToUserDialogRequest(String requestID, String message, String title, String userIds, String data) {
            super(requestID, "apprequests", parameters("message", message, "title", title,
                    "to", userIds, "data", data));
        }

        @Override
        void show(Activity activity, CallbackManager callbackManager, FacebookCallback<GameRequestDialog.Result> callback) {
            GameRequestDialog dialog = new GameRequestDialog(activity);
            dialog.registerCallback(callbackManager, callback);
            // "to" is the dialog's comma-separated list of user ids.
            String to = param("to");
            // A null "to" gives null recipients rather than a list holding one null; splitting on
            // commas keeps the empty entries that doubled commas make.
            dialog.show(new GameRequestContent.Builder()
                    .setMessage(param("message"))
                    .setTitle(param("title"))
                    .setRecipients(to != null ? Arrays.asList(to.split(",")) : null)
                    .setData(param("data"))
                    .build());
        }
    }

    public static class RSFacebookUploadPictureWithFeedRequest extends ShareFacebookRequest {
        public RSFacebookUploadPictureWithFeedRequest(String requestID, String albumID, byte[] photo, boolean noStory, ShareFacebookFeed feed) {
            // Passes null parameters to super and then sets a Bundle instead, because the photo
            // bytes cannot go into a map of strings.
            super(requestID, "POST", albumID + "/photos", null);
            Bundle bundle = new Bundle();
            bundle.putByteArray("source", photo);
            // no_story is sent as the text "true" or "false".
            bundle.putString("no_story", String.valueOf(noStory));
            // Only the feed's post description is used, as the photo's message.
            if (feed.postDescription != null)
                bundle.putString("message", feed.postDescription);
            setRequestParameters(bundle);
        }
    }

    /** Pairs of name and value; a null value is left out. */
    private static Map<String, String> parameters(String... namesAndValues) {
        Map<String, String> params = new HashMap<>();
        // Walks the array in pairs, and a trailing name with no value is ignored; for example,
        // ("a", "1", "b", null, "c") gives {a=1}.
        for (int i = 0; i + 1 < namesAndValues.length; i += 2) {
            if (namesAndValues[i + 1] != null)
                params.put(namesAndValues[i], namesAndValues[i + 1]);
        }
        return params;
    }

    private static Map<String, String> feedParameters(ShareFacebookFeed feed) {
        // The map keys are the graph's feed field names; the share dialog's show reads link, name,
        // description and picture but not caption.
        return parameters("name", feed.appName, "link", feed.appLink, "description", feed.postDescription,
                "picture", feed.postImg, "caption", feed.appLinkCaption);
    }

    private static Uri uri(String value) {
        return value != null ? Uri.parse(value) : null;
    }

    /**
     * Prefers the object, then the array, then the raw text; for example, an answer holding a JSON
     * object is passed on as that object's string.
     */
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
            // Only the message is replaced; obj and arr still go through unchanged.
            super.requestDidLoad(data(info, obj, arr), fbo, obj, arr);
        }
    }

    /**
     * A dialog request: it opens the SDK's dialog with its callback registered on the callback
     * manager, and the dialog's success, cancel or error finishes it through the external
     * handlers. A failed dialog does not log out.
     */
    private abstract static class DialogRequest<RESULT> extends ShareFacebookRequest {
        /**
         * The same map that was given to super, kept so that show can read single values.
         */
        private final Map<String, String> mDialogParameters;

        DialogRequest(String requestID, String dialog, Map<String, String> parameters) {
            // The path becomes "dialog/" plus the dialog name, for example "dialog/feed";
            // performRequest is overridden to open the dialog instead of calling the graph.
            super(requestID, "GET", "dialog/" + dialog, parameters);
            mDialogParameters = parameters;
        }

        /**
         * Null when the value was null or never given, since nulls are dropped from the map.
         */
        String param(String name) {
            return mDialogParameters.get(name);
        }

        abstract void show(Activity activity, CallbackManager callbackManager, FacebookCallback<RESULT> callback);

        @Override
        public void performRequest(final Activity activity, final ShareFacebookObject fbo) {
            // Built before the UI-thread hop and refers to fbo and the inherited mRequestId, which
            // is how each outcome finds its request.
            final FacebookCallback<RESULT> callback = new FacebookCallback<RESULT>() {
                @Override
                public void onSuccess(RESULT result) {
                    // Success always reports "OK" as the message with no JSON, whatever the
                    // dialog's result holds.
                    fbo.handleExternalRequestLoaded(mRequestId, "OK", null, null);
                }

                @Override
                public void onCancel() {
                    fbo.handleExternalRequestCancelled(mRequestId);
                }

                @Override
                public void onError(FacebookException error) {
                    // The SDK exception becomes a request error with code -1, type "dialog" and
                    // the exception's message.
                    fbo.handleExternalRequestFailed(mRequestId, new FacebookRequestError(-1, "dialog", error.getMessage()));
                }
            };
            // The request may be performed off the UI thread, but Android dialogs have to be shown
            // on it.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    show(activity, fbo.getCallbackManager(), callback);
                }
            });
        }

        @Override
        public void requestDidFail(FacebookRequestError info, ShareFacebookObject fbo) {
            requestDidFailSilent(info, fbo);
        }
    }
}
