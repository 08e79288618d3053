/*
 * OK handler of the mandatory-update dialog that finishes MainActivity, so the dialog offers no
 * way to continue.
 */
package com.ralneren;

import android.content.DialogInterface;

class MandatoryExitListener implements DialogInterface.OnClickListener {

	final MainActivity activity;

	MandatoryExitListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.finish();
	}
}
