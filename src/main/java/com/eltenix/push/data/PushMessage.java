package com.eltenix.push.data;

import com.eltenix.push.logic.notification.ActionType;

/**
 * A received push message and the action it runs when opened.
 */
public class PushMessage {
    private final ActionType actionType;
    private final String actionString;

    public PushMessage(ActionType actionType, String actionString) {
        this.actionType = actionType;
        this.actionString = actionString;
    }

    public ActionType getActionType() {
        return actionType;
    }

    public String getActionString() {
        return actionString;
    }
}
