package com.lanmenix.RSEngine;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.RelativeLayout;

class RSEngineMainActivityHelper
{
	/**
	 * The game fragment's root layout, whose first child is the RSEngineSurface, or null while no
	 * game view is shown.
	 */
	static RelativeLayout findGameViewLayout(FragmentActivity activity)
	{
		Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag(GameViewFragment.FRAGMENT_TAG);
		View view = (fragment != null) ? fragment.getView() : null;
		return (view instanceof RelativeLayout) ? (RelativeLayout)view : null;
	}
}
