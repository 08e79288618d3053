/*
 * Robolectric tests of MainActivity: start screen, version check, root alert, link routing, intent
 * URLs and server switch. Tests that need network answers open a TestSite on the port the app
 * calls and start the activity. They then call await so the app's request finishes and its
 * listener runs on the main looper before dialogs are checked. shown finds a dialog by its message
 * resource, and version builds the version API body that the listener parses.
 */
package com.ralneren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.os.Process;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ralneren.root.RootDetector;

import java.io.File;
import java.time.Duration;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/**
	 * Runs create, start and resume and returns the visible activity; requests it starts are not
	 * waited for here.
	 */
	static MainActivity start() {
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/**
	 * Dialogs shown earlier stay in getShownDialogs even after they are dismissed, hence the
	 * isShowing check; the match is on message text, and null comes back when no showing dialog
	 * matches.
	 */
	static AlertDialog shown(int message) {
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			AlertDialog alert = (AlertDialog) dialog;
			if (alert.isShowing() && dialog.getContext().getString(message).equals(shadowOf(alert).getMessage().toString()))
				return alert;
		}
		return null;
	}

	/**
	 * For example, version("1.0.1", "true") gives {"data":{"android":"1.0.1","mandatory":"true"}};
	 * mandatory is sent as a JSON string, not a boolean.
	 */
	static String version(String version, String mandatory) {
		return "{\"data\":{\"android\":\"" + version + "\",\"mandatory\":\"" + mandatory + "\"}}";
	}

	@Test
	public void startShowsIntroLoadsMainUrlThenFadesIntroAndHidesLoading() {
		Robolectric.buildActivity(MainActivity.class).setup().destroy(); // left before the intro fades
		MainActivity activity = start();
		WebView webView = activity.findViewById(R.id.webview);
		assertEquals(View.VISIBLE, activity.introImage.getVisibility());
		assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		assertEquals("http://localhost:8080", shadowOf(webView).getLastLoadedUrl());
		assertEquals(new WebView(activity).getSettings().getUserAgentString() + " googleplay ralneren uuid^" + AppController.getUdid(),
				webView.getSettings().getUserAgentString());
		assertTrue(webView.getSettings().getJavaScriptEnabled());

		// The intro is still up at 2.9 s and gone by 3.9 s, so its hide delay lies between the
		// two; hiding it also clears the fullscreen flag.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
		assertEquals(View.VISIBLE, activity.introImage.getVisibility());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(View.GONE, activity.introImage.getVisibility());
		assertEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// No real page loads here, so the test calls the finish callback itself; only that
		// callback hides the loading panel.
		assertEquals(View.VISIBLE, activity.loadingPanel.getVisibility());
		shadowOf(webView).getWebViewClient().onPageFinished(webView, "http://localhost:8080");
		assertEquals(View.GONE, activity.loadingPanel.getVisibility());
	}

	@Test
	public void newerVersionShowsDialog_OkClosesItOrFinishesWhenMandatory() throws Exception {
		// One pass is optional, one mandatory; each opens and closes its own site on 8080, so the
		// port is free for the next pass.
		for (boolean mandatory : new boolean[] {false, true}) {
			try (TestSite site = new TestSite(8080)) {
				site.answers.put("/api/version", version("1.0.1", String.valueOf(mandatory)));
				MainActivity activity = start();
				// Waits for the single version request so its answer is handled before the dialog
				// is looked up.
				site.await(1);
				AlertDialog dialog = shown(R.string.version_check);
				// An optional update dialog can be cancelled and OK only closes it; a mandatory
				// one cannot be cancelled, and OK also finishes the activity.
				assertEquals(!mandatory, shadowOf(dialog).isCancelable());
				dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
				shadowOf(Looper.getMainLooper()).idle();
				assertFalse(dialog.isShowing());
				assertEquals(mandatory, activity.isFinishing());
			}
		}
	}

	@Test
	public void sameOrOlderVersionBrokenAnswerOrServerErrorShowNothing() throws Exception {
		// Equal and older versions, data with no fields, a body that is not JSON, and no answer at
		// all (null, so the site returns 500) must all show no dialog.
		String[] answers = {version("1.0.0", "true"), version("0.9.9", "true"), "{\"data\":{}}", "<html>", null};
		for (String answer : answers) {
			try (TestSite site = new TestSite(8080)) {
				if (answer != null)
					site.answers.put("/api/version", answer);
				start();
				site.await(1);
				assertNull(answer, shown(R.string.version_check));
			}
		}
		ActivityController<MainActivity> left = Robolectric.buildActivity(MainActivity.class).setup();
		left.get().finish(); // the user left before a newer version's answer came
		left.destroy();
		// The listener is called directly with an answer that would otherwise bring up a mandatory
		// dialog, so no network is involved.
		new VersionResponseListener(left.get()).onResponse(new JSONObject(version("1.0.1", "true")));
		assertNull(shown(R.string.version_check));
	}

	@Test
	public void rootedDeviceGetsAlertWhoseOkFinishes() throws Exception {
		// suPath is static and shared by every test in the JVM, so the finally block must put it
		// back.
		String systemSu = RootDetector.suPath;
		File su = File.createTempFile("system-su", null); // stands where /system/bin/su would be
		// Pointing the detector at a file that exists makes the device look rooted.
		RootDetector.suPath = su.getPath();
		try {
			MainActivity activity = start();
			// Idling runs whatever the start left queued on the main looper before the alert is
			// looked up.
			shadowOf(Looper.getMainLooper()).idle();
			AlertDialog alert = shown(R.string.rooting_str);
			assertFalse(shadowOf(alert).isCancelable());
			alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			assertTrue(activity.isFinishing());
		} finally {
			RootDetector.suPath = systemSu;
			su.delete();
		}
	}

	@Test
	public void mainPageLinksStayOpenSubPageOrLeave() {
		MainActivity activity = start();
		WebView webView = activity.findViewById(R.id.webview);
		WebViewClient client = shadowOf(webView).getWebViewClient();

		assertTrue(client.shouldOverrideUrlLoading(webView, "http://localhost:8080/"));
		assertEquals("http://localhost:8080/", shadowOf(webView).getLastLoadedUrl());
		assertNull(shadowOf(activity).getNextStartedActivity());

		for (String url : new String[] {"http://localhost:8080/shop_detail.lo?id=7", "https://fanyi.baidu.com/#zh/kor"}) {
			assertTrue(client.shouldOverrideUrlLoading(webView, url));
			Intent sub = shadowOf(activity).getNextStartedActivity();
			assertEquals(SubActivity.class.getName(), sub.getComponent().getClassName());
			assertEquals(url, sub.getStringExtra("url"));
		}

		for (String url : new String[] {"tel:0212345678", "http://localhost.example.com/"}) {
			assertTrue(client.shouldOverrideUrlLoading(webView, url));
			Intent view = shadowOf(activity).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, view.getAction());
			assertEquals(url, view.getDataString());
		}
		// None of the routed links changed what the main WebView last loaded.
		assertEquals("http://localhost:8080/", shadowOf(webView).getLastLoadedUrl());
	}

	@Test
	public void intentUrlOpensItsAppOrElseItsStorePage_onMainAndSubPage() throws Exception {
		String url = "intent://scan/#Intent;scheme=zxing;package=com.example.scanner;end";
		// The same intent handling is checked on the main page and on a sub page.
		Activity[] activities = {start(), SubActivityTest.start("http://localhost:8080/")};
		// With checks on, Robolectric throws when a started intent resolves to nothing; the client
		// must still return true, so that failure must not escape.
		shadowOf(activities[0].getApplication()).checkActivities(true); // no app store either
		for (Activity activity : activities) {
			WebView webView = activity.findViewById(R.id.webview);
			assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, url));
		}
		shadowOf(activities[0].getApplication()).checkActivities(false);
		for (Activity activity : activities) {
			WebView webView = activity.findViewById(R.id.webview);
			assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, url));
			assertEquals("market://details?id=com.example.scanner", shadowOf(activity).getNextStartedActivity().getDataString());
		}

		ResolveInfo app = new ResolveInfo();
		app.activityInfo = new ActivityInfo();
		app.activityInfo.packageName = "com.example.scanner";
		app.activityInfo.name = "com.example.scanner.Scan";
		// A resolver for the parsed intent makes the app count as installed, so the intent itself
		// is started instead of the store page.
		shadowOf(activities[0].getPackageManager()).addResolveInfoForIntent(Intent.parseUri(url, Intent.URI_INTENT_SCHEME), app);
		for (Activity activity : activities) {
			WebView webView = activity.findViewById(R.id.webview);
			assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, url));
			Intent open = shadowOf(activity).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, open.getAction());
			assertEquals("zxing://scan/", open.getDataString());
		}
	}

	@Test
	public void serverSwitchSavesChoiceRestartsAndNextStartUsesDevServer() throws Exception {
		try (TestSite dev = new TestSite(8081)) {
			MainActivity activity = start();
			activity.showServerSelectDialog();
			// Item 1 saves the dev server choice and kills the process so the app restarts;
			// Robolectric only records the kill, so the test goes on in the same JVM.
			shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
			assertTrue(ShadowProcess.wasKilled(Process.myPid()));

			// A fresh start reads the saved index and loads the dev URL on port 8081.
			MainActivity next = start();
			assertEquals("http://localhost:8081", shadowOf((WebView) next.findViewById(R.id.webview)).getLastLoadedUrl());
			// Two finished requests are awaited because the counter sees the request of each
			// start, including the first one made before the switch.
			dev.await(2);
			assertTrue(dev.asked.contains("/api/version"));
		} finally {
			// Puts the stored server choice back to 0 so it does not carry into other tests.
			ServerPrefs.getInstance(AppController.getInstance()).setServerIndex(0);
		}
	}
}
