/*
 * Holds fixed build flags and resolves the server base URL from a string resource chosen by
 * serverIndex. The URL checks compare a page or origin against that base, and AppLog reads the
 * debug flag to decide whether to log at all.
 */
package com.ralneren;

import android.content.Context;
import android.net.Uri;

public class AppConfig {

	private static boolean debugMode = false;
	private static boolean testMode = false;

	public static boolean isDebugMode() {
		return debugMode;
	}

	public static boolean isTestMode() {
		return testMode;
	}

	public static String getStoreName(){
		return "googleplay";
	}

	public static int getMode() {
		return 0;
	}

	public static boolean isMainUrl(String url, Context context, int serverIndex) {
		AppLog.debug("KOH", "isMainUrl url "+url);
		AppLog.debug("KOH", "getMainUrl(context) "+getMainUrl(context, serverIndex));
		// Matches the base exactly or the base plus one trailing slash, so "base" and "base/" are
		// true but "base/a" is false.
		if (url.equals(getMainUrl(context, serverIndex)) || url.equals(getMainUrl(context, serverIndex)+"/"))
			return true;
	
		return false;
	}
	
	public static boolean isSiteUrl(String url, Context context, int serverIndex) {
		try {
			Uri inUri = Uri.parse(url);
			Uri mainUri = Uri.parse(getMainUrl(context, serverIndex));
			AppLog.debug("KOH", "isSiteURl "+inUri.getHost());
			AppLog.debug("KOH", "strMain "+mainUri.getHost());
			
			// The leading dot means a host of a.com accepts a.com and m.a.com but not xa.com; a
			// URL without a host throws here and ends as false.
			if (inUri.getHost().equals(mainUri.getHost()) || inUri.getHost().endsWith("." + mainUri.getHost()))
				return true;
		}catch (Exception e ){
			e.printStackTrace();
		}
		return false;
	}
	
	public static String getMainUrl(Context context, int serverIndex) {
		String url = null;
		// Only indexes 0 and 1 map to a resource; any other index returns null.
		switch(serverIndex){
		case 0:
			url = context.getString(R.string.main_url);
		break;
		case 1:
			url = context.getString(R.string.main_url_dev);
		break;
		}
		return url;
	}

	public static String getVersionCheckMessage(Context context) {
		return getMode() == 0 ? context.getString(R.string.version_check) : context.getString(R.string.version_check);
	}
}
