/*
 * Returns a per-device identifier string. It first reads it from an app-private file; failing
 * that, it looks for a file at the same relative path inside other installed apps' data
 * directories; failing that, it makes a random UUID. In the last two cases the value is written to
 * the local file, so later calls read it directly. Both private helpers return null when they find
 * nothing.
 */
package com.eltenix.core.extensions.udids;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.eltenix.core.utils.IOUtils;

import java.io.File;
import java.io.IOException;
import java.util.UUID;

public class ElteNixUdid {
	private static final String STORE_FOR_UDID = "store_for_udid";
	public static final String TAG = "ElteNixUdid";

	/**
	 * Returns null for a null context. Otherwise it never returns null, because the random UUID
	 * fills any gap.
	 */
	public static String getCustomUDID(Context context) {
		if (context == null)
			return null;

		String udid = ElteNixUdid.loadUDIDLocally(context, STORE_FOR_UDID);

		if (udid == null) {
			udid = ElteNixUdid.findUDIDInOtherApps(context, STORE_FOR_UDID);
			if (udid == null) {
				udid = UUID.randomUUID().toString();
			}
			// Saving happens only when the local file was missing, so an identifier found in
			// another app is copied here and later calls never search again.
			IOUtils.saveString(context, STORE_FOR_UDID, udid);
		}
		return udid;
	}

	private static String loadUDIDLocally(Context c, String name) {
		File file = c.getFileStreamPath(name);
		if (file.exists()) {
			return IOUtils.loadString(file);
		}
		return null;
	}

	/**
	 * Strips this app's dataDir from the local file's canonical path to get a relative path. For
	 * example, "/data/data/app.a/files/store_for_udid" with dataDir "/data/data/app.a" gives
	 * "/files/store_for_udid". It then appends that to each installed app's dataDir, and the first
	 * file that exists is used.
	 */
	private static String findUDIDInOtherApps(Context c, String fileName) {
		File ret = c.getFileStreamPath(fileName);
		try {
			PackageManager pm = c.getPackageManager();
			ApplicationInfo thisApplication;
			try {
				thisApplication = pm.getApplicationInfo(c.getPackageName(), 0);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
				thisApplication = null;
			}

			String path = ret.getCanonicalPath();
			// The search is skipped when the app info lookup failed or the path is not under
			// dataDir. In that case ret still points at this app's own file.
			if (thisApplication != null && path.startsWith(thisApplication.dataDir)) {
				String shortPath = path.substring(thisApplication.dataDir.length());
				for (ApplicationInfo app : pm.getInstalledApplications(0)) {
					File file = new File(app.dataDir, shortPath);
					if (file.exists()) {
						ret = file;
						break;
					}
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			if (ret.exists()) {
				return IOUtils.loadString(ret);
			}
		}
		return null;
	}
}
