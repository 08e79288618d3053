/*
 * Shows one page in its own WebView, opened by MainActivity with the page URL in the "url" extra.
 * Before loading, shop-detail and product-detail URLs start a JSON request for a page title, which
 * DataResponseListener handles, and map pages get zoom enabled. Back navigation walks the WebView
 * history first and only then finishes, and finish plays the reverse slide animation.
 */
package com.ralneren;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;

public class SubActivity extends Activity {
	static AppController appController;
	static int serverIndex;
	WebView webView;
	RelativeLayout loadingPanel;
	public  ServerPrefs serverPrefs;
	TextView titleView;
	String url;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Slides in from the right on open; finish plays the mirrored slide.
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
		setContentView(R.layout.activity_sub);
		appController = (AppController) getApplicationContext();
		titleView = findViewById(R.id.title);
		loadingPanel = findViewById(R.id.loadingPanel);
		serverPrefs = ServerPrefs.getInstance(appController);
		// Read from preferences so the title APIs use the same server as MainActivity.
		serverIndex = serverPrefs.getServerIndex();
	
		// 상품페이지 타이틀 받아오기
		if (getIntent().hasExtra("url")) {
			AppLog.debug("KOH", "Sub onCreate url "+getIntent().getStringExtra("url"));
			url = getIntent().getStringExtra("url");
			// Only detail URLs trigger a title request: a URL of .../shop_detail.lo?id=42 requests
			// the shop title API with ?id=42.
			if(url.contains("/shop_detail.lo")){
				String shopId = "";
				Uri uri;
				try{
					uri = Uri.parse(url);
				}catch(Exception e){
					e.printStackTrace();
					uri = null;
				}
				// A missing id leaves shopId empty, and then no request is sent.
				if(uri != null && uri.getQueryParameter("id")!=null){
					shopId = uri.getQueryParameter("id");
				}
				if(!shopId.isEmpty()){
					requestPageTitle(AppConfig.getMainUrl(appController, serverIndex)+getString(R.string.shop_title_api)+"?id="+shopId);
				}
			}else if(url.contains("/dfs/detail.lo")){
				String productId = "";
				Uri uri;
				try{
					uri = Uri.parse(url);
				}catch(Exception e){
					e.printStackTrace();
					uri = null;
				}
				// Product pages take their id from product_code_erp and send it as the title API's
				// id parameter.
				if(uri != null && uri.getQueryParameter("product_code_erp")!=null){
					productId = uri.getQueryParameter("product_code_erp");
				}
				if(!productId.isEmpty()){
					requestPageTitle(AppConfig.getMainUrl(appController, serverIndex)+getString(R.string.product_title_api)+"?id="+productId);
				}
			}
		}

		webView = findViewById(R.id.webview);
		webView.setWebViewClient(new SubWebViewClient(this));
		webView.setWebChromeClient(new SubWebChromeClient(this));
		WebSettings webSettings = webView.getSettings();
		String agent = webSettings.getUserAgentString();
		// Uses the same user agent suffix as MainActivity, so sub pages carry the same device id.
		webSettings.setUserAgentString(agent+" "+AppConfig.getStoreName()+" ralneren uuid^"+AppController.getUdid());
		webSettings.setJavaScriptEnabled(true);
		// Only region and subway map pages get pinch and built-in zoom.
		if(url.contains("/map_region.lo") || url.contains("/map_subway.lo")){
			webSettings.setBuiltInZoomControls(true);
			webSettings.setSupportZoom(true);
		}else{
			webSettings.setBuiltInZoomControls(false);
			webSettings.setSupportZoom(false);
		}
		webSettings.setUseWideViewPort(true);
		webSettings.setPluginState(WebSettings.PluginState.ON);                           
		webSettings.setGeolocationDatabasePath(getFilesDir().getPath());
		webSettings.setNeedInitialFocus(false);
		webSettings.setDomStorageEnabled(true);
		webSettings.setAllowFileAccess(true);
		webSettings.setGeolocationEnabled(true);
		webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
		webSettings.setSupportMultipleWindows(false);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setDatabaseEnabled(true); 
		webSettings.setDatabasePath(getApplicationContext().getDir("database", Context.MODE_PRIVATE).getAbsolutePath());
		webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
		webSettings.setAppCacheEnabled(true);
		webSettings.setAppCacheMaxSize(1024*1024*8);
		webSettings.setAppCachePath(getCacheDir().getAbsolutePath());
		webView.loadUrl(url);

		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT && AppConfig.isDebugMode()) {
			 WebView.setWebContentsDebuggingEnabled(true);
		}

		// Page scripts reach BackJsInterface as window.android.
		webView.addJavascriptInterface(new BackJsInterface(this), "android");
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
			webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
			CookieManager cm = CookieManager.getInstance();
			cm.setAcceptCookie(true);
			cm.setAcceptThirdPartyCookies(webView, true);
		}
	}

	/**
	 * Sends plain text through a system chooser; the subject goes into both the title and subject
	 * extras, so targets that read either one see it.
	 */
	final void shareText(String subject, String text) {
		final Intent intent = new Intent(Intent.ACTION_SEND);

		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TITLE, subject);
		intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		intent.putExtra(Intent.EXTRA_TEXT, text);

		startActivity(Intent.createChooser(intent, getString(R.string.share)));
	}


	/**
	 * Title responses go to DataResponseListener and failures to DataErrorListener, both bound to
	 * this activity.
	 */
	private void requestPageTitle(String url){
		AppLog.debug("KOH", "callPageTitle "+url);

		JsonObjectRequest req = new JsonObjectRequest(Request.Method.GET, url, null,
			new DataResponseListener(this), new DataErrorListener(this));

		AppController.getInstance().addToRequestQueue(req, "json_obj_req");
	}

	/**
	 * Layout click handler whose back button does what onBackPressed does: step back in page
	 * history when possible, otherwise close.
	 */
	public void onMenuClick(View _v){
		switch(_v.getId()){
		case R.id.back:
			if(webView.canGoBack()){
				webView.goBack();
			}else{
				finish();
			}
		break;
		}
	}

	@Override
	public void onBackPressed() {
		if(webView.canGoBack()){
			webView.goBack();
		}else{
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		appController = null;
		super.onDestroy();
	}

	@Override
	public void finish() {
		// The transition is overridden right after super.finish() so it replaces the default exit
		// animation.
		super.finish();
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}
}
