// Stand-in for the Crashlytics NDK kit: does nothing; no crash report is sent.
package com.crashlytics.android.ndk;

import io.fabric.sdk.android.Kit;

public class CrashlyticsNdk extends Kit {
}
