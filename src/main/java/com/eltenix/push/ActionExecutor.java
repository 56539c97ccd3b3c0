/*
 * Carries out the action attached to a push notification. The package-level executeAction uses the
 * tapped button's type and string when a button is given, otherwise the message's own. The private
 * overload sends URL actions to a view intent and SHARE actions to a plain-text send intent. A
 * null type or string does nothing, and launch exceptions are printed and swallowed.
 */
package com.eltenix.push;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.eltenix.push.data.PushMessage;
import com.eltenix.push.logic.notification.ActionButton;
import com.eltenix.push.logic.notification.ActionType;

public class ActionExecutor {

    private final Context context;

    ActionExecutor(Context context) {
        this.context = context;
    }

    void executeAction(PushMessage pushMessage, ActionButton actionButton) {
        if (actionButton != null) {
            executeAction(this.context, actionButton.getActionType(), actionButton.getActionString());
        } else {
            executeAction(this.context, pushMessage.getActionType(), pushMessage.getActionString());
        }
    }

    private void executeAction(Context context, ActionType actionType, String actionString) {
        if(actionType == null) {
            return;
        }
        try{
            switch (actionType) {
                // Action types other than URL and SHARE match no case and are ignored.
                case URL: openUrl(context, actionString);
                    break;
                case SHARE: openShare(context, actionString);
                    break;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void openUrl(Context context, String actionUrl) {
        if (actionUrl != null) {
            if (!actionUrl.startsWith("http://") && !actionUrl.startsWith("https://"))
                actionUrl = "http://" + actionUrl;
            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(actionUrl));
            // FLAG_ACTIVITY_NEW_TASK is required by Android when startActivity is called from a
            // context that is not an Activity, which the stored context may be.
            i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(i);
        }
    }

    private void openShare(Context context, String shareString) {
        if (shareString != null) {
            Intent i = new Intent();
            i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            i.setAction(Intent.ACTION_SEND);
            i.putExtra(Intent.EXTRA_TEXT, shareString);
            i.setType("text/plain");
            context.startActivity(i);
        }
    }

}
