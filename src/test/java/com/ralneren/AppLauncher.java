/*
 * Boots MainActivity with native graphics and lets it run for about five seconds of real and
 * looper time. It then prints the loaded URL, the user agent and the message of every dialog
 * shown, and saves a PNG of the whole window.
 */
package com.ralneren;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** The start: runs the app in Robolectric as its host. mvn -q test -Dtest=AppLauncher */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

	@Test
	public void launch() throws Exception {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Each pass sleeps 100 ms of wall time so network threads can answer, then advances the
		// main looper 100 ms so posted and delayed callbacks fire; 50 passes make about 5 s.
		for (int i = 0; i < 50; i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
		WebView webView = activity.findViewById(R.id.webview);
		System.out.println("loaded: " + shadowOf(webView).getLastLoadedUrl());
		System.out.println("user agent: " + webView.getSettings().getUserAgentString());
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			// The cast expects every shown dialog to be an AlertDialog; any other kind would throw
			// ClassCastException.
			System.out.println("dialog: " + shadowOf((AlertDialog) dialog).getMessage()
					+ (shadowOf(dialog).isCancelable() ? "" : " (not cancelable)"));
		}
		View root = activity.getWindow().getDecorView();
		// The decor view must already be laid out with a non-zero size, since createBitmap rejects
		// a zero width or height.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// The path is relative to the working directory, so the target folder must exist there, as
		// it does when Maven runs from the project root.
		try (FileOutputStream out = new FileOutputStream("target/main.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screen: target/main.png");
	}
}
