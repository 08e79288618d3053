/*
 * Hosts the main web page: onCreate shows an intro image, requests the current app version, checks
 * for root, then configures a WebView and loads the base URL for the stored server index. Helper
 * classes call back into package-private members: the intro runnable and listener use introImage
 * and introAnimation, the version listener calls isNewerVersion and the dialog methods, and the
 * test button leads to a server dialog that saves a new index and kills the process. serverIndex
 * is static, so MainChromeClient reads the current index from the class.
 */
package com.ralneren;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;

import com.ralneren.root.RootDetector;

public class MainActivity extends Activity {
	/**
	 * Forwards each message to the activity's handleMessage.
	 */
	public final class MainHandler extends Handler {
		private final MainActivity parent;
		MainHandler(MainActivity parent) {
			this.parent = parent;
		}

		@Override
		public void handleMessage(Message msg) {
			parent.handleMessage(msg);
		}

	}

	// 탈옥단말 처리 what
	private final int rootingWhat = 99998;

	static AppController appController;
	/**
	 * Set from preferences in every onCreate and read by MainChromeClient for geolocation checks.
	 */
	static int serverIndex;
	WebView webView;
	Context context;
	public final com.ralneren.MainHandler mHandler = new com.ralneren.MainHandler(this);
	public  ServerPrefs serverPrefs;
	RelativeLayout loadingPanel;
	ImageView introImage;
	Animation introAnimation;
	private RelativeLayout container;
	private String appVersion;

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		context = this;
		appController = (AppController) getApplicationContext();
		serverPrefs = ServerPrefs.getInstance(appController);
		appVersion = AppController.getVersionName();
		introImage = findViewById(R.id.layout_intro);
		container = findViewById(R.id.container);
		loadingPanel = findViewById(R.id.loadingPanel);
		// Must be loaded before the version request and setupWebView, since both build their URLs
		// from it.
		serverIndex = serverPrefs.getServerIndex();
		
		showIntro();
		addTestButton();
		// The request is asynchronous, so its answer can arrive before or after the page loads and
		// the intro fades.
		requestVersion(AppConfig.getMainUrl(appController, serverIndex)+getString(R.string.version_api));
		
		// This is the same view that showIntro just made visible, so the fade is scheduled on
		// every create.
		if(findViewById(R.id.layout_intro).getVisibility() == View.VISIBLE){
			hideIntroDelayed();
		}
		if(isRooted()){
			mHandler.sendEmptyMessage(rootingWhat);
		}
		setupWebView();
	}

	private boolean isRooted() {
		boolean rooted = false;
		try {
			// Starting an "su" process counts as rooted; the process is destroyed at once, and any
			// exception means this probe found nothing.
			Runtime.getRuntime().exec("su").destroy();
			rooted = true;
		} catch (Exception ex){
		}
		try{
			// RootDetector runs only when the su probe failed; its exceptions are printed and
			// leave the result false.
			if(!rooted) {
				RootDetector rootDetector = new RootDetector();
				rooted = rootDetector.isRooted();
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return rooted;
	}

	private void showAlert(String message) {
		// No dialog is shown on a finishing window; the dialog cannot be cancelled and its button
		// finishes the activity.
		if( isFinishing() == false ) {
			new AlertDialog.Builder(this)
			.setMessage(message)
			.setPositiveButton(getString(R.string.confirm), new FinishDialogListener(this))
			.setCancelable(false)
			.create()
			.show();
		}
	}

	/**
	 * Only the root code is handled; any other what value is just logged.
	 */
	void handleMessage(Message msg) {
		AppLog.debug("mHandler", "msg : " + msg.what);
		switch(msg.what){
		case rootingWhat:
			showAlert(getString(R.string.rooting_str));
		break;
		}

	}

	/**
	 * Compares dotted versions number by number, treating missing parts as 0: server "1.10"
	 * against app "1.9" gives 0, then 10-9=1 and returns true, while "1.2" against "1.2.0" never
	 * differs and returns false. A non-numeric part throws NumberFormatException, which
	 * VersionResponseListener catches.
	 */
	final boolean isNewerVersion(String version) {
		AppLog.debug("KOH", "mAppVersion : " + appVersion);
		if(version != null && version.length() != 0) {
			String[] newVer = version.split("\\."), currVer = appVersion.split("\\.");
			for(int i = 0; i < Math.max(newVer.length, currVer.length); i++) {
				int diff = (i < newVer.length ? Integer.parseInt(newVer[i]) : 0) - (i < currVer.length ? Integer.parseInt(currVer[i]) : 0);
				if(diff != 0) {
					return diff > 0;
				}
			}
		}

		return false;
	}

	private void addTestButton() {
		Button button = new Button(context);
		// The button is added in every build but stays GONE unless test mode is on, where tapping
		// it opens the server chooser.
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(70 , 70);	
		button.setLayoutParams(params);
		container.addView(button);
		button.setVisibility(View.GONE);
		if(AppConfig.isTestMode()){
			button.setVisibility(View.VISIBLE);
			button.setOnClickListener(new TestServerClickListener(this));
		}else{
			button.setVisibility(View.GONE);
		}
	}

	final void showServerSelectDialog() {
		// The item order must match getMainUrl: position 0 picks the main URL resource, position 1
		// the dev one, and the current serverIndex is preselected.
		CharSequence items[] = {"운영서버", "개발서버"};
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("타입을 선택하세요.").setSingleChoiceItems(items, serverIndex, new ServerSelectListener(this));

		builder.create().show();
	}

	final void restartApp() {
		// Killing the process is what makes a newly saved index take effect, since the index is
		// read only in onCreate and the static fields go with the process.
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	@SuppressLint({ "SetJavaScriptEnabled", "NewApi" })
	private void setupWebView() {

		webView = findViewById(R.id.webview);
		webView.setWebViewClient(new MainWebViewClient(this));
		webView.setWebChromeClient(new MainChromeClient(this));
		WebSettings webSettings = webView.getSettings();
		String agent = webSettings.getUserAgentString();
		// Every page request carries the store name, an app marker and the device id after "uuid^"
		// in the user agent.
		webSettings.setUserAgentString(agent+" "+AppConfig.getStoreName()+" ralneren uuid^"+AppController.getUdid());
		webSettings.setJavaScriptEnabled(true);
		webSettings.setBuiltInZoomControls(false);
		webSettings.setSupportZoom(false);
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
		// Uses the app-private "database" directory.
		webSettings.setDatabasePath(getApplicationContext().getDir("database", Context.MODE_PRIVATE).getAbsolutePath());
		webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
	    webSettings.setAppCacheEnabled(true);
	    // 1024*1024*8 = 8,388,608 bytes, or 8 MB.
	    webSettings.setAppCacheMaxSize(1024*1024*8);
	    webSettings.setAppCachePath(getCacheDir().getAbsolutePath());
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setGeolocationEnabled(true);
		AppLog.debug("KOH", "main "+AppConfig.getMainUrl(appController, serverIndex));
		webView.loadUrl(AppConfig.getMainUrl(appController, serverIndex));
		
		// Remote WebView debugging is turned on only in debug mode on API 19 and later.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT && AppConfig.isDebugMode()) {
			 WebView.setWebContentsDebuggingEnabled(true);
		}
		// On API 21 and later, mixed HTTP content is allowed in compatibility mode and third-party
		// cookies are accepted.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
			webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
			CookieManager cm = CookieManager.getInstance();
			cm.setAcceptCookie(true);
			cm.setAcceptThirdPartyCookies(webView, true);
		}
	}

	@Override
	protected void onDestroy() {
		appController = null;
		context = null;
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}


	private void requestVersion(String url) {
		AppLog.debug("KOH", "getServerVersion "+url);

		JsonObjectRequest req = new JsonObjectRequest(Request.Method.GET, url, null,
			new VersionResponseListener(this), new VersionErrorListener(this));

		// The tag groups this request in the application's shared queue.
		AppController.getInstance().addToRequestQueue(req, "json_obj_req");
	}

	/**
	 * Shared by both version dialogs: whichever method runs first configures it, and later calls
	 * reuse that configuration.
	 */
	private AlertDialog.Builder versionDialogBuilder = null;

	public void showVersionDialog() {
		AppLog.info("Version", "createVersionDialog");

		if ( versionDialogBuilder == null )
		{
			AppLog.info("Version", "createVersionDialog builder == null");

			versionDialogBuilder = new AlertDialog.Builder(this);
			versionDialogBuilder.setMessage(AppConfig.getVersionCheckMessage(context));
			// With a null listener the button only dismisses the dialog, and the user keeps using
			// the installed version.
			versionDialogBuilder.setPositiveButton(getString(R.string.btn_label_ok), null);
		}
		versionDialogBuilder.show();
	}

	public void showMandatoryVersionDialog() {
		AppLog.info("Version", "createMandatoryVersionDialog");

		if ( versionDialogBuilder == null )
		{
			AppLog.info("Version", "createMandatoryVersionDialog builder == null");

			versionDialogBuilder = new AlertDialog.Builder(this);
			versionDialogBuilder.setMessage(AppConfig.getVersionCheckMessage(context));
			// The mandatory variant finishes the activity on OK and cannot be dismissed with back.
			versionDialogBuilder.setPositiveButton(getString(R.string.btn_label_ok), new MandatoryExitListener(this));
			versionDialogBuilder.setCancelable(false);
		}
		versionDialogBuilder.show();
	}
	
	protected void showIntro(){
		introImage.setVisibility(View.VISIBLE);
	}
	
	protected void hideIntroDelayed(){
		Handler handler = new Handler();
		// 3 * 1000 ms, so the intro fades 3 seconds after onCreate; the Handler belongs to the
		// main thread, so the runnable runs there.
		handler.postDelayed(new IntroFadeRunnable(this), 3 * 1000);
	}

	/**
	 * Passes the page URL in the "url" extra, which SubActivity reads to pick title lookups and
	 * zoom settings before loading it.
	 */
	final void openSubActivity(String url) {
		Intent intent = new Intent(this, SubActivity.class);
		intent.putExtra("url", url);
		startActivity(intent);
	}
}
