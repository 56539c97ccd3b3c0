package com.lanmenix.RSEngine;

import android.hardware.SensorEvent;
import android.hardware.SensorManager;

/**
 * Tells a shake from accelerometer events: an event counts as a shake when the total acceleration
 * exceeds SHAKE_THRESHOLD_GRAVITY times gravity.
 */
public class ShakeDetector
{
	private static final float SHAKE_THRESHOLD_GRAVITY = 2.7f;

	// Takes raw values in m/s^2.
	public boolean onSensorChanged(SensorEvent event)
	{
		float gX = event.values[0] / SensorManager.GRAVITY_EARTH;
		float gY = event.values[1] / SensorManager.GRAVITY_EARTH;
		float gZ = event.values[2] / SensorManager.GRAVITY_EARTH;
		return Math.sqrt(gX * gX + gY * gY + gZ * gZ) > SHAKE_THRESHOLD_GRAVITY;
	}
}
