/*
 * Chrome client for the main WebView that replaces page alert and confirm boxes with native
 * dialogs, enlarges storage quotas on demand and grants geolocation only to the configured site.
 */
package com.ralneren;

import android.app.AlertDialog;
import android.webkit.GeolocationPermissions;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebStorage;
import android.webkit.WebView;

class MainChromeClient extends WebChromeClient {

	final MainActivity activity;

	MainChromeClient(MainActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onProgressChanged(WebView view, int progress) {

	}
	
	// Alert 대체
	public boolean onJsAlert(WebView view, String url, String message, final JsResult result){
		// Returning true tells WebView the alert is handled here, so the page waits until the
		// listener confirms the result.
		if( activity.isFinishing() == false ) {
			new AlertDialog.Builder(view.getContext())
			.setMessage(message)
			.setPositiveButton(activity.getString(R.string.confirm), new JsAlertOkListener(this, result))
			.setCancelable(false)
			.create()
			.show();
		}
		return true;
	}
	
	public boolean onJsConfirm(WebView view, String url, String message, final JsResult result){
		// When the activity is finishing, no dialog is shown and the result is left unresolved.
		if( activity.isFinishing() ) return true;
		AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
		builder.setMessage(message)
		.setPositiveButton(activity.getString(R.string.confirm), new JsConfirmOkListener(this, result))
		.setNegativeButton(activity.getString(R.string.cancel), new JsConfirmCancelListener(this, result))
		.setCancelable(false)
		.create()
		.show();

		return true;
	}	
	
    @Override
    public void onExceededDatabaseQuota(String url, String databaseIdentifier, long currentQuota, long estimatedSize,
                                        long totalUsedQuota, WebStorage.QuotaUpdater quotaUpdater) {
    	// upped database size to 10MB
    	long newQuota = 1024 * 1024 * 10;
    	// Grants a flat 10 MB (10,485,760 bytes) whatever the estimated size.
    	quotaUpdater.updateQuota(newQuota);
    	super.onExceededDatabaseQuota(url, databaseIdentifier, currentQuota, estimatedSize, totalUsedQuota, quotaUpdater);
    }
    
    public void onReachedMaxAppCacheSize(long spaceNeeded, 
    				long totalUsedQuota, WebStorage.QuotaUpdater quotaUpdater) {
    	// Doubles the needed space, so a request for 4 MB is given 8 MB.
    	quotaUpdater.updateQuota(spaceNeeded * 2);
    }
    
    @Override
    public void onRequestFocus(WebView view) {
        super.onRequestFocus(view);
    }
    
    public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) { 
        // Allows an origin only when its host is the base host or a subdomain of it for the
        // current serverIndex; false for retain means the decision is not remembered, so each
        // request asks again.
        callback.invoke(origin, AppConfig.isSiteUrl(origin, activity, MainActivity.serverIndex), false);
    }
}
