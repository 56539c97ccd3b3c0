package com.lanmenix.RSEngine;

import android.content.BroadcastReceiver;

/**
 * Base of the receiver an app may return from getGameNotificationAlarmReceiverClass. An activity
 * intent opened from a local notification carries LOCAL_NOTIFICATION_TAG = true, with "id" and
 * "payload", which GameViewFragment hands to the engine.
 */
public abstract class RSEngineNotificationAlarmReceiver extends BroadcastReceiver
{
	public static String LOCAL_NOTIFICATION_TAG = "LOCAL_NOTIFICATION_TAG";
}
