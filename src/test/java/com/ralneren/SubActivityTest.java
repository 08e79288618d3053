/*
 * Robolectric tests of SubActivity, the page opened for one URL: its slide transitions and title
 * lookup through the site's title APIs. They also cover zoom on map pages, link handling, the
 * three ways of going back, and the script dialogs, storage quotas and geolocation prompts it
 * shares with the main page. start builds the activity from an intent carrying the url extra, the
 * way the main page's link handling launches it.
 */
package com.ralneren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SubActivityTest {

	static SubActivity start(String url) {
		Intent intent = new Intent(AppController.getInstance(), SubActivity.class).putExtra("url", url);
		return Robolectric.buildActivity(SubActivity.class, intent).setup().get();
	}

	@Test
	public void subPageSlidesInLoadsUrlAsksTitleAndShowsFinishedPage() throws Exception {
		try (TestSite site = new TestSite(8080)) {
			// Answers are keyed by exact path and query: shop_detail.lo?id=7 must lead to the
			// request /api/shop_title?id=7, and product_code_erp=P9 to /api/product_title?id=P9.
			site.answers.put("/api/shop_title?id=7", "{\"data\":\"Shop Seven\"}");
			site.answers.put("/api/product_title?id=P9", "{\"data\":\"Product Nine\"}");
			SubActivity shop = start("http://localhost:8080/shop_detail.lo?id=7");
			SubActivity product = start("http://localhost:8080/dfs/detail.lo?product_code_erp=P9");
			// The opening animation pair; closing uses the mirrored pair checked in the back test.
			assertEquals(R.anim.slide_in_right, shadowOf(shop).getPendingTransitionEnterAnimationResourceId());
			assertEquals(R.anim.slide_out_left, shadowOf(shop).getPendingTransitionExitAnimationResourceId());
			assertEquals("http://localhost:8080/shop_detail.lo?id=7", shadowOf(shop.webView).getLastLoadedUrl());
			assertFalse(shop.webView.getSettings().supportZoom());
			// One title request per activity, so two are awaited before the titles are read.
			site.await(2);
			assertEquals("Shop Seven", shop.titleView.getText().toString());
			assertEquals("Product Nine", product.titleView.getText().toString());

			// Once a later page finishes, the title follows the WebView's own title and url
			// follows the new page.
			shop.webView.loadUrl("http://localhost:8080/next.lo");
			shadowOf(shop.webView).getWebViewClient().onPageFinished(shop.webView, "http://localhost:8080/next.lo");
			assertEquals(shop.webView.getTitle(), shop.titleView.getText().toString());
			assertEquals("http://localhost:8080/next.lo", shop.url);
			assertEquals(View.GONE, shop.loadingPanel.getVisibility());
		}
	}

	@Test
	public void mapPagesZoomAndPagesWithoutTitleApiAskNothing() throws Exception {
		try (TestSite site = new TestSite(8080)) {
			// Map pages turn on zoom with built-in controls, while the shop page above has zoom
			// off.
			for (String url : new String[] {"http://localhost:8080/map_region.lo", "http://localhost:8080/map_subway.lo"}) {
				WebSettings settings = start(url).webView.getSettings();
				assertTrue(settings.supportZoom());
				assertTrue(settings.getBuiltInZoomControls());
			}
			// Without id, or without product_code_erp, no title request may be sent.
			start("http://localhost:8080/shop_detail.lo");
			start("http://localhost:8080/dfs/detail.lo?id=1");
			// There is nothing to await, so the sleep gives a wrongly started request time to
			// reach the site before asked is checked.
			Thread.sleep(300);
			shadowOf(Looper.getMainLooper()).idle();
			assertTrue(site.asked.isEmpty());
		}
	}

	@Test
	public void subPageLinksShareLoadInPlaceOrLeave() {
		SubActivity activity = start("http://localhost:8080/notice.lo");
		activity.titleView.setText("Notice");
		WebViewClient client = shadowOf(activity.webView).getWebViewClient();

		// The share link sends the current title as subject and the current url as text, through a
		// chooser titled with the share string.
		assertTrue(client.shouldOverrideUrlLoading(activity.webView, "ralneren://share"));
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals(activity.getString(R.string.share), chooser.getStringExtra(Intent.EXTRA_TITLE));
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("Notice", send.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("http://localhost:8080/notice.lo", send.getStringExtra(Intent.EXTRA_TEXT));

		// Site pages and the translator page load in the same WebView instead of opening another
		// activity.
		for (String url : new String[] {"http://localhost:8080/shop_list.lo", "https://fanyi.baidu.com/#zh/kor"}) {
			assertTrue(client.shouldOverrideUrlLoading(activity.webView, url));
			assertEquals(url, shadowOf(activity.webView).getLastLoadedUrl());
		}
		assertNull(shadowOf(activity).getNextStartedActivity());

		// Any other host goes to the system as ACTION_VIEW.
		assertTrue(client.shouldOverrideUrlLoading(activity.webView, "https://example.com/x"));
		Intent view = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("https://example.com/x", view.getDataString());
	}

	@Test
	public void backButtonKeyAndScriptGoBackInHistoryElseCloseWithSlideOut() throws Exception {
		// way 0 is the back button on screen, 1 the hardware key, 2 the page script; each way gets
		// a fresh activity.
		for (int way = 0; way < 3; way++) {
			SubActivity activity = start("http://localhost:8080/notice.lo");
			shadowOf(activity.webView).setCanGoBack(true);
			back(activity, way);
			// With history, back only goes back one step; without it, back finishes with the
			// slide-out pair.
			assertEquals(1, shadowOf(activity.webView).getGoBackInvocations());
			assertFalse(activity.isFinishing());

			shadowOf(activity.webView).setCanGoBack(false);
			back(activity, way);
			assertTrue(activity.isFinishing());
			assertEquals(R.anim.slide_in_left, shadowOf(activity).getPendingTransitionEnterAnimationResourceId());
			assertEquals(R.anim.slide_out_right, shadowOf(activity).getPendingTransitionExitAnimationResourceId());
		}
	}

	private static void back(SubActivity activity, int way) throws InterruptedException {
		if (way == 0)
			activity.findViewById(R.id.back).performClick();
		else if (way == 1) {
			activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		}
		else { // the page script calls in on the JavaBridge thread, which leaves the WebView to the UI thread
			int goBacks = shadowOf(activity.webView).getGoBackInvocations();
			// After join, the unchanged goBack count and unfinished state show the work was only
			// posted; the idle below runs it.
			Thread bridge = new Thread(((BackJsInterface) shadowOf(activity.webView).getJavascriptInterface("android"))::back);
			bridge.start();
			bridge.join();
			assertEquals(goBacks, shadowOf(activity.webView).getGoBackInvocations());
			assertFalse(activity.isFinishing());
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	@Test
	public void pageScriptDialogsAndPermissions_onMainAndSubPage() {
		MainActivity main = MainActivityTest.start();
		SubActivity sub = start("http://localhost:8080/notice.lo");
		WebView[] webViews = {main.findViewById(R.id.webview), sub.webView};
		for (WebView webView : webViews) {
			WebChromeClient client = shadowOf(webView).getWebChromeClient();
			// Each JsResult gets a receiver that does nothing, and getResult then reports whether
			// confirm or cancel was called.
			JsResult alert = new JsResult(result -> {});
			// Returning true tells the WebView that the app shows the dialog itself.
			assertTrue(client.onJsAlert(webView, "", "hello", alert));
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals("hello", shadowOf(dialog).getMessage().toString());
			assertEquals(sub.getString(R.string.confirm), dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
			dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			assertTrue(alert.getResult());

			// Both buttons of the confirm dialog are tried; positive must confirm and negative
			// must cancel, and the cancel label comes from the app strings.
			for (int button : new int[] {AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE}) {
				JsResult confirm = new JsResult(result -> {});
				assertTrue(client.onJsConfirm(webView, "", "sure?", confirm));
				dialog = ShadowAlertDialog.getLatestAlertDialog();
				assertEquals(sub.getString(R.string.cancel), dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
				dialog.getButton(button).performClick();
				shadowOf(Looper.getMainLooper()).idle();
				assertEquals(button == AlertDialog.BUTTON_POSITIVE, confirm.getResult());
			}

			List<Long> quotas = new ArrayList<>();
			// For sizes 5, 6 and 7 the database quota set is 10 MiB (10 * 1024 * 1024 = 10485760),
			// and for a required 1000 with quota 500 the cache quota set is 2000, twice the
			// required size.
			client.onExceededDatabaseQuota("", "db", 5, 6, 7, quotas::add);
			client.onReachedMaxAppCacheSize(1000, 500, quotas::add);
			assertEquals(10L * 1024 * 1024, (long) quotas.get(0));
			assertEquals(2000L, (long) quotas.get(quotas.size() - 1));

			Map<String, Boolean> granted = new HashMap<>();
			// The site origin is granted on both pages; another origin is granted only on the sub
			// page and refused on the main page.
			for (String origin : new String[] {"http://localhost:8080/", "https://example.com/"})
				client.onGeolocationPermissionsShowPrompt(origin, (o, allow, retain) -> granted.put(o, allow));
			assertEquals(true, granted.get("http://localhost:8080/"));
			assertEquals(webView == sub.webView, granted.get("https://example.com/"));
		}
	}
}
