/*
 * Dialog button listener that closes the given MainActivity; MainActivity's root alert uses it as
 * the confirm action.
 */
package com.ralneren;

import android.content.DialogInterface;

//인터페이스를 상속받는 클래스
class FinishDialogListener implements DialogInterface.OnClickListener {

	final MainActivity activity;

	FinishDialogListener(MainActivity activity) {
		this.activity = activity;
	}

	public void onClick(DialogInterface dialog, int which) {
		activity.finish();
	}
}
