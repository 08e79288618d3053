/*
 * Exposes a back() call to page JavaScript that steps the sub screen's web history back, or closes
 * the screen when no history remains.
 */
package com.ralneren;

import android.webkit.JavascriptInterface;

final class BackJsInterface {
    final SubActivity activity;
    BackJsInterface(SubActivity activity) {
        this.activity = activity;
    }

    @JavascriptInterface
    public void back() {
        // JavaScript bridge calls arrive off the UI thread, so the WebView work is posted to the
        // UI thread.
        activity.runOnUiThread(() -> {
            if (activity.webView.canGoBack()) {
                activity.webView.goBack();
            }
            else {
                activity.finish();
            }
        });
    }
}
