/*
 * Schedules local push notifications through the MRGS local push service and records each one in
 * private shared preferences so they can all be cancelled later. Each notification id is stored
 * under a key built from a running intent id, and the stored min and max intent ids bound the
 * range that cancelAllNotifications walks. Both methods share a static application context that is
 * refreshed whenever a non-null activity is passed, so the first call in a process needs a
 * non-null activity.
 */
package com.lanmenix.RSEngine;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import ru.mail.mrgservice.MRGS;
import ru.mail.mrgservice.MRGSLocalPushService;
import ru.mail.mrgservice.MRGSMap;
import ru.mail.mrgservice.MRGSPushNotification;

public class RSEngineScheduledNotifications {
	private static String TAG = "RSEngineScheduledNotifications";
	
	// Notification tag for class
	public static String notificationTAG = "RSEngineScheduledNotifications";

	private static Context mApplicationContext;

	private static String namePreferences = "notifications_prefs";
	private static String keyMinIntentId = "min_intent_id";
	private static String keyMaxIntentId = "max_intent_id";
	private static String keyNotificationIdBase = "notification_id_";
	
	/**
	 * Class used to build the Intent for PendingIntent lookups during cancellation; when it is
	 * null, only notification manager cancels are made.
	 */
	Class<?> notificationAlarmClass;
	
	public RSEngineScheduledNotifications(Class<?> notificationAlarmClass)
	{
		this.notificationAlarmClass = notificationAlarmClass;
	}
	
	void createScheduledNotification(Activity activity, String title, String text, int badges,
			int timeout, String icon, String largeIcon, String notificationSender)
	{
		if(activity!=null)
			mApplicationContext = activity.getApplicationContext();
		
		SharedPreferences notificationPrefs = mApplicationContext.getSharedPreferences(namePreferences, Context.MODE_PRIVATE);
		int intentId = notificationPrefs.getInt(keyMaxIntentId, 0);
		// The id is the absolute value of the low 32 bits of the current millisecond time, minus a
		// random value from 0 to 256 inclusive. For example, if that absolute value is 5000, the
		// id falls between 4744 and 5000.
		Integer notificationId = Math.abs((int)System.currentTimeMillis()) - (int) Math.round(Math.random() * 256);

		// The fire time is timeout added to MRGS.timeUnix(), so timeout must be in the same unit
		// as that clock.
		MRGSPushNotification push = MRGSPushNotification.create(text, notificationId,
				MRGS.timeUnix() + timeout);
		push.setTitle(title);
		MRGSMap data = new MRGSMap();
		data.addObject("payload", "payload");
		push.setDeveloperPayload(data);
		push.setBadgeNumber(badges);
		push.setChannelGroupId("mrgs_default_group");
		push.setChannelGroupName("MRGS");
		push.setChannelId("mrgs_default");
		push.setChannelName("Default");

		MRGSLocalPushService.addLocalPush(push);

		// Save notificationId for current intentId for future cancel.
		SharedPreferences.Editor notificationPrefsEditor = notificationPrefs.edit();
		// The id is stored under the key for the current intent id, e.g. notification_id_3 when
		// max_intent_id was 3. max_intent_id then advances to 4, so the range [min, max) covers
		// every notification recorded since the last reset.
		notificationPrefsEditor.putInt(String.format("%s%d", keyNotificationIdBase, intentId),
				notificationId);
		++intentId;
		notificationPrefsEditor.putInt(keyMaxIntentId, intentId);
		notificationPrefsEditor.commit();
		
		Log.i(TAG, String.format("Notification set: intentId=%d notificationId=%d maxIntentId=%d",
					intentId - 1, notificationId, intentId));
	}
	
	void cancelAllNotifications(Activity activity)
	{
		Log.i(TAG, "cancelAllNotifications");
		
		if(activity!=null)
			mApplicationContext = activity.getApplicationContext();

		SharedPreferences notificationPrefs = mApplicationContext.getSharedPreferences(namePreferences, Context.MODE_PRIVATE);
		int minIntentId = notificationPrefs.getInt(keyMinIntentId, 0);
		int maxIntentId = notificationPrefs.getInt(keyMaxIntentId, 0);

		// When nothing has been recorded since the last cancel (max is not above min), nothing is
		// cancelled and the preferences stay untouched.
		if(maxIntentId > minIntentId)
		{
    		Intent notificationIntent = notificationAlarmClass == null ? null : new Intent(mApplicationContext,
    				notificationAlarmClass);
    
    		AlarmManager am = (AlarmManager) mApplicationContext.getSystemService(Context.ALARM_SERVICE);
    		NotificationManager notificationManager = (NotificationManager) mApplicationContext
    				.getSystemService(Context.NOTIFICATION_SERVICE);
    		
    		for(; minIntentId < maxIntentId; ++minIntentId)
    		{
    			int intentId = minIntentId;
    			int notificationId = notificationPrefs.getInt(String.format("%s%d", keyNotificationIdBase,
    					intentId),
    					0);
    			
    			// The intent id serves as the request code, so this PendingIntent matches a
    			// broadcast PendingIntent made for the same class with that request code, which is
    			// what AlarmManager.cancel removes.
    			PendingIntent broadcast = notificationIntent == null ? null : PendingIntent.getBroadcast(
    					mApplicationContext,
    					intentId,
    					notificationIntent,
    					PendingIntent.FLAG_UPDATE_CURRENT);
    
    			if (broadcast != null)
    				am.cancel(broadcast);
    
    			// The notification is cancelled using the class tag and the stored id; an id
    			// missing from preferences reads as 0.
    			notificationManager.cancel(notificationTAG, notificationId);
    
    			Log.i(TAG, String.format("cancelAllNotifications: intentId=%d notificationId=%d",
    					intentId, notificationId));
    		}
    
    		// reset prefs
    		if(maxIntentId > 100000)
    			maxIntentId = 0;
    		
    		SharedPreferences.Editor notificationPrefsEditor = notificationPrefs.edit();
    	    // clear() removes every stored notification id key. SharedPreferences applies a clear
    	    // before the puts in the same commit, so the two counters written below survive.
    	    notificationPrefsEditor.clear();
    		notificationPrefsEditor.putInt(keyMinIntentId, maxIntentId);
    		notificationPrefsEditor.putInt(keyMaxIntentId, maxIntentId);
    		notificationPrefsEditor.commit();
    		Log.i(TAG, String.format("cancelAllNotifications: maxIntentId=%d", maxIntentId));
		}
	}
}
