/*
 * Thin wrappers over android.util.Log that print debug and info messages only while AppConfig's
 * debug flag is set.
 */
package com.ralneren;

import android.util.Log;

public class AppLog {

	public static void debug(String tag, String message) {
		if (AppConfig.isDebugMode())
			Log.d(tag, message);
	}

	public static void info(String tag, String message) {
		if (AppConfig.isDebugMode())
			Log.i(tag, message);
	}

}
