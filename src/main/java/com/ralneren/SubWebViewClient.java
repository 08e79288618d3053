package com.ralneren;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.net.URISyntaxException;

class SubWebViewClient extends WebViewClient {
    final SubActivity activity;
    SubWebViewClient(SubActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        AppLog.debug("KOH", "shouldOverrideUrlLoading " + url);

        Intent intent;
        try {
            // Parsing as an intent URI comes first; a malformed URL returns false, and the WebView
            // loads it unaided.
            intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
        }catch(URISyntaxException e) {
            e.printStackTrace();
            return false;
        }

        if (url.startsWith("intent")) {
            // An unresolvable intent with a package opens that package's market details page; with
            // no package, control drops to the checks below.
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
                        // A null data string makes Uri.parse throw, leaving uri null; nothing
                        // launches, but true still stops the load.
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

        if (url.contains("ralneren://share")) {
            // Uses the title and url stored by onPageFinished, so it shares the last finished
            // page, not the clicked link.
            activity.shareText(activity.titleView.getText().toString(), activity.url);
        }
        else if (AppConfig.isSiteUrl(url, SubActivity.appController, SubActivity.serverIndex) || url.contains("fanyi.baidu.com/#zh/kor")) {
            view.loadUrl(url);
        }
        else {
            try {
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            }
            catch(Exception e) {}
        }
        return true;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // Stored here for the share branch in shouldOverrideUrlLoading.
        activity.url = url;
        activity.titleView.setText(view.getTitle());
        activity.loadingPanel.setVisibility(View.GONE);
    }


}
