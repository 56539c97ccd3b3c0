/*
 * Host activity that names the game's downloader service, declares the archives the resource
 * wizard must prepare, and wires crash reporting, cross-promotion and the ads manager into its
 * lifecycle. Each lifecycle override calls super before notifying the ads manager. The screen is
 * kept in sticky immersive fullscreen by reapplying the flags at creation, on regaining window
 * focus and on every system UI visibility change.
 */
package com.lanmenix.it3;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.multidex.MultiDex;
import android.view.View;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.ndk.CrashlyticsNdk;
import com.caldavo.AdsManager;
import com.caldavo.crosspromo.CrossPromo;
import com.lanmenix.RSEngine.GooglePlay.GooglePlayMainActivity;
import com.lanmenix.RSEngine.GooglePlay.GooglePlayResourceWizard;
import com.lanmenix.RSEngine.IGameCenter;
import com.lanmenix.RSEngine.PrepareResourcesFragmentBase;

import io.fabric.sdk.android.Fabric;

public class MainActivity extends GooglePlayMainActivity {

    @Override
    public Class<?> getGameDownloaderServiceClass() {
        return GameDownloaderServiceImpl.class;
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        Fabric.with(this, new Crashlytics(), new CrashlyticsNdk());
		setupDisplayMode();
		CrossPromo.init(this);
        AdsManager.getInstance().init(this);
        AdsManager.getInstance().onActivityCreated(this);
	}

	@Override
	public void onResume() {
		super.onResume();
        AdsManager.getInstance().onActivityResumed(this);
	}
	
	@Override
	public void onPause() {
		super.onPause();
        AdsManager.getInstance().onActivityPaused(this);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
        AdsManager.getInstance().onActivityDestroyed(this);
	}

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        AdsManager.getInstance().onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// Runs after super.attachBaseContext because installing multidex needs the base context
		// already attached.
		MultiDex.install(this);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
	    super.onWindowFocusChanged(hasFocus);
	    if (hasFocus) {
	        enableImmersiveMode();
	    }
	}

    private void setupDisplayMode() {
        // Reapplies the flags whenever system UI visibility changes, for example when the bars are
        // revealed.
        enableImmersiveMode().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                enableImmersiveMode();
            }
        });
    }

    private View enableImmersiveMode() {
        View decorView = getWindow().getDecorView();
		decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
				| View.SYSTEM_UI_FLAG_LAYOUT_STABLE
				| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
				| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
				| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
				| View.SYSTEM_UI_FLAG_FULLSCREEN);
		return decorView;
	}

	@Override
	public void setupResources(GooglePlayResourceWizard wizard) {
		// The built-in archive goes in first, and false marks it as not a resource pack for the
		// base wizard.
		wizard.AddBuiltInResourceArchive("res.jet", false);
		// Main expansion file, version 26, expected to be exactly 193179948 bytes. The positive
		// size makes Delivered check the size, and true marks it as a resource pack.
		wizard.AddDownloadableXAPK(true, 26, 193179948L, true);
        wizard.AddDirectoryToErase("data");
	}

	@Override
	public PrepareResourcesFragmentBase createPrepareResourcesFragment() {
		return new GamePrepareResourcesFragment();
	}

	@Override
	public IGameCenter createGameCenter(Activity activity) {
		return null;
	}

	@Override
	public String getGPLicenceKey() {
		return "YOUR_BASE64_PUBLIC_KEY";
	}

    @Override
    public Class<?> getGameNotificationAlarmReceiverClass() {
        return null;
    }
}
