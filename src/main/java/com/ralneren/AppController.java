/*
 * Application subclass that stores itself as a static instance at startup and derives a device
 * identifier once. It also lazily owns the single Volley request queue that both activities send
 * their JSON requests through.
 */
package com.ralneren;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

public class AppController extends Application {

    public static final String TAG = AppController.class.getSimpleName();
	private static String deviceId ="";

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		// A telephony ID that passes isValidDeviceId is kept, a non-null one that fails is
		// replaced by the Build-derived string, and a null one falls back to Settings.Secure
		// ANDROID_ID.
		deviceId = tm.getDeviceId();
		if(deviceId != null && isValidDeviceId(deviceId) == false) {
			deviceId = generateFallbackId();
		} else if(deviceId == null) {
			deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
		}
	}

	// 0이 아닌 숫자이고 9자리 이상이면 유효
	private boolean isValidDeviceId(String deviceId) {
		// Any parse failure, such as letters or a value beyond the long range, lands in the empty
		// catch and gives false; "000000000123" parses to 123 with length 12 and is valid, while
		// "0000000000" parses to 0 and is not.
		try {
			long deviceidlong = Long.parseLong(deviceId);
			if( deviceidlong != 0 && deviceId.length()>8 ){
				return true;
			}
		}catch(Exception e){
		}
		return false;
	}

	private  String generateFallbackId() {
		// % binds before +, so each of the thirteen Build fields appends the last digit of its
		// length; a BRAND of length 7 adds "7" and a MODEL of length 12 adds "2".
		return "alterudid"
				+ Build.BOARD.length() % 10 + Build.BRAND.length() % 10
				+ Build.CPU_ABI.length() % 10 + Build.DEVICE.length() % 10
				+ Build.DISPLAY.length() % 10 + Build.HOST.length() % 10
				+ Build.ID.length() % 10 + Build.MANUFACTURER.length() % 10
				+ Build.MODEL.length() % 10 + Build.PRODUCT.length() % 10
				+ Build.TAGS.length() % 10 + Build.TYPE.length() % 10
				+ Build.USER.length() % 10; 
	}

	private static AppController instance;

	/**
	 * Null until onCreate has run.
	 */
	public static synchronized AppController getInstance() {
		return instance;
	}

	public static String getUdid(){
		return deviceId;
	}

	/**
	 * Returns an empty string when the package lookup fails.
	 */
	public static String getVersionName(){
		AppController app = getInstance();
		PackageManager pm = app.getPackageManager();
		String versionName = "";
		try
		{
			PackageInfo pi = pm.getPackageInfo(app.getPackageName(), 0);
			versionName = pi.versionName;
		}
		catch(PackageManager.NameNotFoundException e) {}

		return versionName;
	}

	private RequestQueue requestQueue;
	public RequestQueue getRequestQueue() {
		// Built on first use with the application context, so the queue is not tied to any
		// activity.
		if (requestQueue == null) {
			requestQueue = Volley.newRequestQueue(getApplicationContext()); 
		}

		return requestQueue;
	}

	public <T> void addToRequestQueue(Request<T> req, String tag) {
		// A null or empty tag falls back to the class name, so every queued request carries a tag.
		req.setTag(TextUtils.isEmpty(tag) ? TAG : tag);
		getRequestQueue().add(req);
	}

}
