/*
 * Click listener for a confirm dialog's cancel button: cancelling the held JsResult makes the page
 * script's confirm() call return false.
 */
package com.ralneren;

import android.content.DialogInterface;
import android.webkit.JsResult;

class SubJsConfirmCancelListener implements DialogInterface.OnClickListener {
    final SubWebChromeClient chromeClient;
    final JsResult result;
    SubJsConfirmCancelListener(SubWebChromeClient chromeClient, JsResult result) {
        this.chromeClient = chromeClient;
        this.result = result;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        result.cancel();
    }
}
