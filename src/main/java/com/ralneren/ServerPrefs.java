/*
 * Lazily created singleton over the "ralneren" preferences file that stores the selected server
 * index; an unset index reads as 0, the main server.
 */
package com.ralneren;

import android.content.Context;

public class ServerPrefs extends PrefsBase {

	private static ServerPrefs instance = null;
	private final String serverKey = "select_server";
	
	public static ServerPrefs getInstance(Context context) {
		// The context from the first call is kept for the life of the process.
		if (instance == null)
			instance = new ServerPrefs(context);

		return instance;
	}

	public void setServerIndex(int index) {
		putInt(serverKey, index);
	}

	public int getServerIndex() {
		return getInt(serverKey);
	}
	
	protected ServerPrefs(Context context) {
		super(context, "ralneren");
	}

}
