package com.lanmenix.RSEngine;

import android.support.v4.view.ViewCompat;

class RSEngineUtilities
{
	/**
	 * A fresh view id on every call, clear of the ids aapt generates. Needs no Context, so static
	 * initialisers may call it.
	 */
	static int generateViewId()
	{
		return ViewCompat.generateViewId();
	}
}
