package com.lanmenix.RSEngine;

import android.view.View;

/**
 * Gives NativeInterface the view that takes the soft keyboard's input.
 */
public interface IKeyboardControlClient
{
	// The view to focus for text input, or null when there is none.
	View getGameView();
}
