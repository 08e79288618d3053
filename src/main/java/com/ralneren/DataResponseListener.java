/*
 * Volley success callback that logs the JSON reply, reads its "data" string and shows it as the
 * sub screen's title.
 */
package com.ralneren;

import com.android.volley.Response;

import org.json.JSONException;
import org.json.JSONObject;

class DataResponseListener implements Response.Listener<JSONObject> {
    final SubActivity activity;

    DataResponseListener(SubActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(JSONObject response) {
        showData(response);
    }

    public void showData(JSONObject response) {
        AppLog.debug("KOH", response.toString());

        // A missing or null "data" key throws JSONException, which is only printed, so the title
        // keeps its previous text.
        try{
            String data = response.getString("data");
            activity.titleView.setText(data);
        }
        catch(JSONException e) {
            e.printStackTrace();
        }
    }
}
