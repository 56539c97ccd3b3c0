/*
 * Answers device and app queries with static getters that each return a plain string, int or
 * float. Most read through the activity set with CrossPromoHelper.setCurrentActivity, and any
 * exception leaves a default value: "", "en", "1.0.0" or 0. The connection getter instead keeps
 * the last state it read. Several methods return fixed values or do nothing. openUrl starts a view
 * intent for a link, posted to the UI thread.
 */
package com.pellazo;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.SystemClock;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;

import java.lang.reflect.Method;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class DeviceInfoHelper {

    /**
     * The last connection state getIsConnect read, 1 or 0. It starts at 0 and is returned
     * unchanged when a read fails.
     */
    static int mLastConnectState = 0;

    public static void pushNotification(String text) {} // no-op stub
    public static int getIsObbDownloaded() { return 0; } // no-op stub
    public static void startPushInit() {} // no-op stub
    public static String getRegistrationId() { return ""; } // no-op stub
    public static String getPushId() { return ""; } // no-op stub
    /**
     * Returns the same value as getUDID, the ANDROID_ID secure setting, or "" on failure.
     */
    public static String getAdvertisingId() { return getUDID(); }
    public static String getTimeZone() {
        String result = "";
        try {
            // The default zone's ID, such as "UTC". The result stays "" only if this call throws.
            result = TimeZone.getDefault().getID();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static String getSysLocale() {
        // The "en" default is kept only if reading the default locale throws. Otherwise the result
        // is its language code, such as "fr".
        String result = "en";
        try {
            result = Locale.getDefault().getLanguage();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static String getAppVersion() {
        String result = "1.0.0";
        try {
            // Needs a current activity. With none, the call throws a NullPointerException, which
            // the empty catch below swallows, so the result stays "1.0.0".
            PackageInfo pInfo = CrossPromoHelper.getCurrentActivity().getPackageManager().getPackageInfo(CrossPromoHelper.getCurrentActivity().getPackageName(), 0);
            result = pInfo.versionName;
            // versionName can be null when the package declares no version name. It falls back to
            // the same "1.0.0".
            if (result == null) {
                try {
                    Log.e("AppActivity", "getAppVersion NULL error");
                } catch (Exception e1) {}
                result = "1.0.0";
            }
        } catch (Exception e) {}

        return result;
    }

    /**
     * Starts true, and unlockBackBtn is the only code here that clears it.
     */
    static Boolean mIsLockBackBtn = true;

    public static void unlockBackBtn() {
        mIsLockBackBtn = false;
    }

    public static void openEmail(String addr) {

    }

    public static String getMacAddress() {
        String result = "";
        try {
            // Chooses among interfaces by priority: wlan0 scores 2, eth0 scores 1, any other
            // scores 0. Starting at -1 lets the first interface with a hardware address win when
            // no better one follows.
            int maxPriorityValue = -1;
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface intf : interfaces) {
                byte[] mac = intf.getHardwareAddress();

                if (mac == null) {
                    continue;
                }
                StringBuilder buf = new StringBuilder();
                // Each byte is written as two upper-case hex digits followed by a colon, and the
                // trailing colon is then removed. For example, bytes 0x0A and 0xFF give "0A:FF".
                // An empty array gives "" and still takes part in the choice.
                for (int idx=0; idx<mac.length; idx++)
                    buf.append(String.format("%02X:", mac[idx]));
                if (buf.length()>0)
                    buf.deleteCharAt(buf.length()-1);
                int currentPriorityValue = 0;
                // compareTo returning 0 means an exact name match.
                if (intf.getName().compareTo("wlan0") == 0) {
                    currentPriorityValue = 2;
                }
                else if (intf.getName().compareTo("eth0") == 0) {
                    currentPriorityValue = 1;
                }
                // The comparison is strict, so ties keep the earlier interface. For example, with
                // lo before rmnet0 (both score 0), lo's address stands unless wlan0 (2) or eth0
                // (1) appears later.
                if (currentPriorityValue > maxPriorityValue) {
                    maxPriorityValue = currentPriorityValue;
                    result = buf.toString();
                }
            }
        } catch (Exception ex) {} // exceptions are ignored
        Log.d("cocos2dx","mac address: " + result);
        return result;
    }

    public static String getIDTelefonia() {
        String result = "";
        try {
            //Acess to the phone ID
            TelephonyManager mTelphony = (TelephonyManager) CrossPromoHelper.getCurrentActivity().getSystemService(Context.TELEPHONY_SERVICE);
            // Reads the device ID only when a telephony service exists and hasTelephony confirms
            // the feature. Otherwise, or with no current activity, the result is "".
            if (mTelphony != null && hasTelephony(CrossPromoHelper.getCurrentActivity())) {
                result = mTelphony.getDeviceId();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static String getOpenUDID(){
        // Returns the same value as getIDTelefonia.
        return getIDTelefonia();
    }

    public static String getUDID() {
        String result = "";
        try {
            // The ANDROID_ID secure setting. With no current activity, the NullPointerException is
            // caught and "" is returned.
            result = Settings.Secure.getString(CrossPromoHelper.getCurrentActivity().getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static String getDeviceName() {
        String result = "";
        try {
            String manufacturer = Build.MANUFACTURER;
            String model = Build.MODEL;
            // With manufacturer "abc", model "abc 10" gives "Abc 10", while model "Z5" gives "Abc
            // Z5".
            if (model.startsWith(manufacturer)) {
                result = capitalize(model);
            } else {
                result = capitalize(manufacturer) + " " + model;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    private static String capitalize(String s) {
        String result = "";
        // A null or empty input gives "". Only the first character changes, so "abc" becomes "Abc"
        // and "Abc" is returned as is.
        if (s != null && s.length() != 0) {
            char first = s.charAt(0);
            if (Character.isUpperCase(first)) {
                result = s;
            } else {
                result = Character.toUpperCase(first) + s.substring(1);
            }
        }
        return result;
    }

    /**
     *  	On SDK before 5 telephony is assumed
     *  	On SDK 5 and later check the telephony feature
     */
    public static boolean hasTelephony(Context context ){
        boolean result = false;
        boolean retmethod = false;
        Method method = null;
        Object ret = null;
        // The argument and signature for calling hasSystemFeature(String) by reflection.
        final Object[] params = { PackageManager.FEATURE_TELEPHONY};
        final Class[] methodSig = { String.class};
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if ( tm == null ){
            result = false;
        } else {
            // Before ECLAIR, a non-null telephony service is taken as enough.
            if ( Build.VERSION.SDK_INT < Build.VERSION_CODES.ECLAIR ){
                result = true;
            } else {
                PackageManager pm = context.getPackageManager();
                if ( pm == null ){
                    result = false;
                } else {
                    try {
                        // Looks up and calls hasSystemFeature on the PackageManager's runtime
                        // class. Any failure to find or invoke it gives false.
                        method = pm.getClass().getMethod("hasSystemFeature", methodSig);
                        ret = method.invoke(pm, params);
                        // Only a Boolean result is used. Any other return leaves result false.
                        if ( ret instanceof Boolean ){
                            retmethod = ((Boolean)ret).booleanValue();
                            result = retmethod;
                        }
                    } catch ( Exception e1 ){
                        result = false;
                    }
                }
            }
        }
        return result;
    }

    /**
     * Returns 1.0f when the diagonal is at least 7, else 0.0f, and also 0.0f on error. For
     * example, 1200x1920 at 240 dpi gives 5 and 8, a diagonal of about 9.43, so the result is 1.0f.
     */
    public static float isTablet() {
        float result = 0.0f;
        try {
            Display display = CrossPromoHelper.getCurrentActivity().getWindowManager().getDefaultDisplay();
            DisplayMetrics metrics = new DisplayMetrics();
            display.getMetrics(metrics);

            // The pixel counts are cast to float before dividing, so fractional inches are kept.
            // For example, 1080 / 480 gives 2.25, not 2.
            float widthInches = (float)metrics.widthPixels/metrics.densityDpi;
            float heightInches = (float)metrics.heightPixels/metrics.densityDpi;

            double diag = Math.sqrt(widthInches*widthInches + heightInches*heightInches);
            if (diag >= 7.0) {
                result = 1.0f;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static String getSystemLocale() {
        String result = "en";
        try {
            result = Locale.getDefault().getLanguage();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Reads the device's connection when asked: 1 connected, 0 not.
     */
    public static int getIsConnect() {
        try {
            ConnectivityManager connectivity = (ConnectivityManager) CrossPromoHelper.getCurrentActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = connectivity.getActiveNetworkInfo();
            // Only a successful read updates the stored state. No active network counts as 0.
            mLastConnectState = (info != null && info.isConnected()) ? 1 : 0;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // After an exception, for example with no current activity, this returns the previous
        // state, which starts at 0.
        return mLastConnectState;
    }

    /**
     * The release with ".0" added when it has two parts: "8.1" gives "8.1.0".
     */
    public static String getDeviceOS() {
        String result = "";
        try {
            String version = Build.VERSION.RELEASE;
            String fullVersion = version;
            // The dot is escaped because split takes a regex. "10" has one part and "8.1.1" has
            // three, so both are returned unchanged.
            String[] arr = version.split("\\.");
            if (arr.length == 2) {
                fullVersion = version + ".0";
            }

            result = fullVersion;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static String getDeviceModel() {
        String result = "";
        try {
            result = getDeviceName();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static String getOS() {
        String result = "";
        try {
            result = Build.VERSION.RELEASE;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static void openUrl(final String url) {
        // Needs a current activity on the calling thread, since a null one throws here, before
        // anything is posted.
        CrossPromoHelper.getCurrentActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    String linkUrl = url;

                    if (!linkUrl.startsWith("http://") && !linkUrl.startsWith("https://") && !linkUrl.startsWith("market://")) {
                        linkUrl = "http://" + linkUrl;
                    }

                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(linkUrl));
                    // Started with request code 1, so any result returns to the current activity's
                    // onActivityResult.
                    CrossPromoHelper.getCurrentActivity().startActivityForResult(intent, 1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public static String getScreenResolution() {
        String result = "";
        try {
            Display display = CrossPromoHelper.getCurrentActivity().getWindowManager().getDefaultDisplay();
            DisplayMetrics metrics = new DisplayMetrics();
            display.getMetrics(metrics);
            int width = metrics.widthPixels;
            int height = metrics.heightPixels;
            // Width before height, for example "1080x1920". The order follows the current
            // orientation's metrics.
            result = width + "x" + height;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static float getLastRebootTime() {
        float result = 0.0f;
        try {
            // elapsedRealtime() / 1000 is long integer division before the float conversion, so
            // 12345 ms gives 12.0f.
            result = SystemClock.elapsedRealtime() / 1000;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
