package com.lanmenix.it3;

import com.lanmenix.RSEngine.GooglePlay.GooglePlayDownloaderAlarmReceiver;

public class GameDownloaderAlarmReceiver extends GooglePlayDownloaderAlarmReceiver {
	// must have empty constructor for AlarmManager to bind the receiver.
	
	@Override
	public Class<?> getGameDownloaderServiceClass() {
		// Same service class that MainActivity.getGameDownloaderServiceClass returns.
		return GameDownloaderServiceImpl.class;
	}
}
