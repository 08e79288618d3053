/*
 * Cancel handler for the page confirm dialog; result.cancel() makes the page's confirm() call
 * return false.
 */
package com.ralneren;

import android.content.DialogInterface;
import android.webkit.JsResult;

class JsConfirmCancelListener implements DialogInterface.OnClickListener {

	final MainChromeClient chromeClient;
	final JsResult result;
	
	JsConfirmCancelListener(MainChromeClient chromeClient, JsResult result) {
		this.chromeClient = chromeClient;
		this.result = result;
	}
	  public void onClick(DialogInterface dialog, int which){
		  result.cancel();
	  }
}
