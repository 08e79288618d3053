/*
 * Click handler for MainActivity's test-mode button that opens the server choice dialog.
 */
package com.ralneren;

import android.view.View;

//인터페이스를 상속받는 클래스
class TestServerClickListener implements View.OnClickListener {

	final MainActivity activity;

	TestServerClickListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.showServerSelectDialog();
	}
}
