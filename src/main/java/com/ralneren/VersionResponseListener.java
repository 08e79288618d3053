/*
 * Parses the version response and has MainActivity show an update dialog when the server's Android
 * version is newer than the installed one.
 */
package com.ralneren;

import com.android.volley.Response;

import org.json.JSONException;
import org.json.JSONObject;

class VersionResponseListener implements Response.Listener<JSONObject> {

	final MainActivity activity;

	VersionResponseListener(MainActivity activity) {
		this.activity= activity;
	}
	
	@Override
	public void onResponse(JSONObject response) {
		handleVersionResponse(response);
	}
	

	public void handleVersionResponse(JSONObject jObjData) {
		String version = "";
		String mandatory = "";
		AppLog.debug("KOH", jObjData.toString());
		try {
			// Expects {"data":{"android":"1.2.3","mandatory":"true"}}; a missing key throws
			// JSONException, and then no dialog is shown.
			JSONObject jObjVersion = jObjData.getJSONObject("data");
			version = jObjVersion.getString("android");
			mandatory = jObjVersion.getString("mandatory"); // 강제업데이트

			AppLog.debug("KOH", "version : " + version);
			AppLog.debug("KOH", "mandatory : " + mandatory);

			// The finishing check comes first so no dialog is attached to a closing window; a
			// non-numeric version part throws NumberFormatException, caught below.
			if (!activity.isFinishing() && activity.isNewerVersion(version))
			{
				AppLog.info("KOH", "checkVersion() == true");
				// Only the exact string "true" makes the update mandatory; anything else, such as
				// "TRUE" or "1", shows the optional dialog.
				if ("true".equals(mandatory))
				{
					AppLog.info("KOH", "mandatory == true");
					activity.showMandatoryVersionDialog();
				}
				else
				{
					activity.showVersionDialog();
				}
			}
		} catch (JSONException | NumberFormatException e) {
			e.printStackTrace();
		}
	}
}
