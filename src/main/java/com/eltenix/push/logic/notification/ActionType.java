/*
 * The kinds of action a push message or notification button runs.
 */
package com.eltenix.push.logic.notification;

public enum ActionType {
    URL,
    SHARE
}
