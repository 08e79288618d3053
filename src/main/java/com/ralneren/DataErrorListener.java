/*
 * Volley error callback for the sub screen's data request; it only logs the error message and
 * leaves the screen unchanged.
 */
package com.ralneren;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class DataErrorListener implements Response.ErrorListener {
    final SubActivity activity;

    DataErrorListener(SubActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        AppLog.debug("KOH", "Error: " + error.getMessage());
    }
}
