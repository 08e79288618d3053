/*
 * Saves the chosen dialog position as the server index and kills the process, so the next launch
 * reads the new index.
 */
package com.ralneren;

import android.content.DialogInterface;

//인터페이스를 상속받는 클래스
class ServerSelectListener implements DialogInterface.OnClickListener {

	final MainActivity activity;

	ServerSelectListener(MainActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		AppLog.debug("KOH", "showTestSelectDialog "+which);
		activity.serverPrefs.setServerIndex(which);
		activity.restartApp();
	}
}
