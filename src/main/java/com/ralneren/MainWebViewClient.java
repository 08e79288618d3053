/*
 * Routes link clicks in the main screen's WebView. Intent links go to an app that resolves them,
 * or to a market page for their package. Main-site URLs stay in this view, while site URLs and one
 * fixed external address open in the sub screen. Anything else goes to an external viewer. Routing
 * reads MainActivity's static appController and serverIndex, and any finished page hides the
 * loading panel.
 */
package com.ralneren;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.net.URISyntaxException;

class MainWebViewClient extends WebViewClient {
    final MainActivity activity;
    MainWebViewClient(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        activity.loadingPanel.setVisibility(View.GONE);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        AppLog.info("KOH", "shouldOverrideUrlLoading url : " + url);
        Intent intent;
        try {
            // Every URL is parsed as an intent URI first; a parse failure returns false, so the
            // WebView loads the URL itself without the routing below.
            intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
        }catch(URISyntaxException e) {
            e.printStackTrace();
            return false;
        }

        if (url.startsWith("intent")) {
            if (activity.getPackageManager().resolveActivity(intent, 0) == null) {
                String packagename = intent.getPackage();
                if (packagename != null) {
                    Uri uri = Uri.parse("market://details?id=" + packagename);
                    intent = new Intent(Intent.ACTION_VIEW, uri);
                    try {
                        activity.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                    return true;
                }
            } else {
                try {
                    Uri uri = null;
                    try {
                        // A resolved intent is relaunched only by its data URI as a plain
                        // ACTION_VIEW; a null data string makes Uri.parse throw, leaving uri null,
                        // and true is still returned so nothing loads.
                        uri = Uri.parse(intent.getDataString());
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }

                    if (uri != null) {
                        intent = new Intent(Intent.ACTION_VIEW, uri);
                        activity.startActivity(intent);
                    }
                    return true;
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                    return true;
                }
            }
        }

        if (AppConfig.isMainUrl(url, MainActivity.appController, MainActivity.serverIndex)) {
            view.loadUrl(url);
        }
        else if (AppConfig.isSiteUrl(url, MainActivity.appController, MainActivity.serverIndex) || url.contains("fanyi.baidu.com/#zh/kor")) {
            activity.openSubActivity(url);
        }
        else {
            try {
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            }
            catch(Exception e) {}
        }
        return true;
    }
}
