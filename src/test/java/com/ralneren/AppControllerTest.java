/*
 * Robolectric test of the device id that AppController exposes through getUdid. A plausible
 * telephony id is kept, and each odd id in the loop falls back to a generated alterudid id. With
 * no telephony id at all, the ANDROID_ID secure setting is used. Each onCreate call sets the id
 * again from whatever the shadows hold at that moment.
 */
package com.ralneren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.provider.Settings;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppControllerTest {

	@Test
	public void deviceIdKeepsValidTelephonyIdElseFallsBack() {
		AppController app = AppController.getInstance();
		TelephonyManager telephony = app.getSystemService(TelephonyManager.class);

		shadowOf(telephony).setDeviceId("356938035643809");
		app.onCreate();
		assertEquals("356938035643809", AppController.getUdid());

		// Each of these ids is rejected, and the fallback is alterudid followed by exactly 13
		// digits.
		for (String invalid : new String[] {"000000000", "12345678", "A1000041D9C2E"}) {
			shadowOf(telephony).setDeviceId(invalid);
			app.onCreate();
			assertTrue(invalid, AppController.getUdid().matches("alterudid\\d{13}"));
		}

		// The setting is written before the telephony id is cleared, so the next onCreate finds
		// it.
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
		shadowOf(telephony).setDeviceId(null);
		app.onCreate();
		assertEquals("9774d56d682e549c", AppController.getUdid());
	}
}
