/*
 * Error side of the version request; failures are only logged in debug mode, and the app goes on
 * without a version check.
 */
package com.ralneren;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class VersionErrorListener implements Response.ErrorListener {

	final MainActivity activity;

	VersionErrorListener(MainActivity activity) {
		this.activity= activity;
	}
	
	@Override
	public void onErrorResponse(VolleyError error) {
		AppLog.debug("KOH", "Error: " + error.getMessage());
	}
}
