package com.eltenix.push.logic.notification;

/**
 * A button of a push notification and the action it runs.
 */
public class ActionButton {
    private final ActionType actionType;
    private final String actionString;

    public ActionButton(ActionType actionType, String actionString) {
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
