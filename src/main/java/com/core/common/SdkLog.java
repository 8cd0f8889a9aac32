/*
 * Logging is gated by a flag that setDebug turns on when the app is debuggable or the launching
 * intent carries a true "debug" extra; log writes at error level under the tag SdkLog only while
 * the flag is set.
 */
package com.core.common;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.util.Log;

public class SdkLog {

	private static boolean debugEnabled = false;

	public static void setDebug(Activity activity) {
		ApplicationInfo info = activity.getApplicationInfo();
		if ((info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
			debugEnabled = true;
		} else {
			try {
				Intent intent = activity.getIntent();
				debugEnabled = intent.getBooleanExtra("debug", false);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public static void log(String msg) {
		if (debugEnabled)
			Log.e("SdkLog", msg);
	}

	public static boolean debug() {
		return debugEnabled;
	}
}
