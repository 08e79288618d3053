/*
 * Chrome callbacks for the sub screen's WebView. JavaScript alert and confirm boxes become native
 * dialogs whose buttons report back through the JsResult. Storage quota requests get a fixed or
 * doubled size, and geolocation prompts are answered without asking the user.
 */
package com.ralneren;

import android.app.AlertDialog;
import android.webkit.GeolocationPermissions;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebStorage;
import android.webkit.WebView;

class SubWebChromeClient extends WebChromeClient {
    final SubActivity activity;
    SubWebChromeClient(SubActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(WebView view, int progress) {

    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
        // No dialog is shown while the activity is finishing; true is returned either way, so the
        // WebView never shows its own default alert.
        if (!activity.isFinishing()) {
            new AlertDialog.Builder(view.getContext())
                    .setMessage(message)
                    .setPositiveButton(activity.getString(R.string.confirm), new SubJsAlertOkListener(this, result))
                    .setCancelable(false)
                    .create()
                    .show();
        }
        return true;
    }

    @Override
    public boolean onJsConfirm(WebView view, String url, String message, final JsResult
            result) {
        if (activity.isFinishing()) return true;
        // Both buttons get the same JsResult, and the dialog can't be dismissed by back or an
        // outside touch, so only one of the two listeners closes it.
        new AlertDialog.Builder(view.getContext())
                .setMessage(message)
                .setPositiveButton(activity.getString(R.string.confirm), new SubJsConfirmOkListener(this, result))
                .setNegativeButton(activity.getString(R.string.cancel), new SubJsConfirmCancelListener(this, result))
                .setCancelable(false)
                .create()
                .show();
        return true;
    }

    @Override
    public void onExceededDatabaseQuota(String url, String databaseIdentifier, long currentQuota, long estimatedSize,
                                        long totalUsedQuota, WebStorage.QuotaUpdater quotaUpdater) {
        // DB 최대 용량 설정 (10MB)

        long maxSize = 1024 * 1024 * 10;
        // maxSize is 10485760 bytes; the updater gets it whatever estimatedSize the page asked
        // for.
        quotaUpdater.updateQuota(maxSize);
        super.onExceededDatabaseQuota(url, databaseIdentifier, currentQuota, estimatedSize,
                totalUsedQuota, quotaUpdater);
    }

    @Override
    public void onReachedMaxAppCacheSize(long requiredStorage, long quota,
                                         WebStorage.QuotaUpdater quotaUpdater) {
        // Grants twice the required storage and ignores the current quota, e.g. a requiredStorage
        // of 2097152 gives a quota of 4194304.
        quotaUpdater.updateQuota(requiredStorage * 2);
    }

    @Override
    public void onRequestFocus(WebView view) {
        super.onRequestFocus(view);
    }

    @Override
    public void onGeolocationPermissionsShowPrompt(String origin,
                                                   GeolocationPermissions.Callback callback) {
        // Grants the origin permission (true) without retaining it (false), so this callback runs
        // again on the next request.
        callback.invoke(origin, true, false);
    }
}
