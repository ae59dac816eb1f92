/*
 * Drives the settings activity under Robolectric and checks what it does from the outside. It
 * checks the ad requests seen in the log, the enable checkbox starting and stopping Ser and Ser2,
 * the info dialog, the menu's intents and the saved flags. It also checks the update check against
 * a loopback HTTP server, which the activity's background thread reaches through Java's proxy
 * properties. Each check reads side effects that the Robolectric shadows record: started and
 * stopped services, started activities, dialogs, notifications and log entries.
 */
package com.cynetec.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.google.ads.AdView;
import com.sun.net.httpserver.HttpServer;
import example.acme.UpdatePageServer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class FingerSecurityScannerTest {

	/**
	 * Common prefix of every store page the activity opens; each check appends one app suffix.
	 */
	static final String MARKET = "https://play.google.com/store/apps/details?id=com.emobitech.";

	private long smartWallAds() {
		// Each smart-wall request writes one AirPlay log entry, so the count equals the number of
		// requests.
		return ShadowLog.getLogsForTag("AirPlay").size();
	}

	@Test
	public void settingsScreenOpensWithAdsAndLogsPackages() {
		FingerSecurityScanner activity = Robolectric.buildActivity(FingerSecurityScanner.class).setup().get();

		assertTrue(activity.findPreference("cb_enable") instanceof CheckBoxPreference);
		assertNotNull(activity.findPreference("beeps"));
		assertTrue(((LinearLayout) activity.findViewById(R.id.linearLayout)).getChildAt(0) instanceof AdView);
		assertEquals(1, smartWallAds());
		// The first HTTPTest log entry must hold a package id followed by a comma, as in a
		// comma-separated list.
		assertTrue(ShadowLog.getLogsForTag("HTTPTest").get(0).msg.contains("com.emobitech.security,"));

		activity.onBackPressed();
		// Back press asks for a second wall and still finishes the activity.
		assertEquals(2, smartWallAds());
		assertTrue(activity.isFinishing());
	}

	/**
	 * Order matters: Ser must be started or stopped before Ser2.
	 */
	private void assertBothServices(Intent ser, Intent ser2) {
		assertEquals(Ser.class.getName(), ser.getComponent().getClassName());
		assertEquals(Ser2.class.getName(), ser2.getComponent().getClassName());
	}

	@Test
	public void enableCheckboxStartsAndStopsBothServices() {
		Application app = RuntimeEnvironment.getApplication();
		ActivityController<FingerSecurityScanner> controller = Robolectric.buildActivity(FingerSecurityScanner.class).setup();
		// The checkbox starts unchecked, so setup alone starts nothing.
		assertNull(shadowOf(app).getNextStartedService());

		// Row 0 is the enable checkbox; clicking it checks the box and starts both services.
		controller.get().getListView().performItemClick(null, 0, 0);
		assertBothServices(shadowOf(app).getNextStartedService(), shadowOf(app).getNextStartedService());

		// With the box still checked, resume starts both again, and so does creating a new
		// activity.
		controller.pause().resume();
		assertBothServices(shadowOf(app).getNextStartedService(), shadowOf(app).getNextStartedService());

		Robolectric.buildActivity(FingerSecurityScanner.class).create();
		assertBothServices(shadowOf(app).getNextStartedService(), shadowOf(app).getNextStartedService());

		controller.get().getListView().performItemClick(null, 0, 0);
		// A second click unchecks the box and stops both services; after that, resume starts none.
		assertBothServices(shadowOf(app).getNextStoppedService(), shadowOf(app).getNextStoppedService());
		controller.pause().resume();
		assertNull(shadowOf(app).getNextStartedService());
	}

	@Test
	public void infoButtonShowsInfoDialog() {
		FingerSecurityScanner activity = Robolectric.buildActivity(FingerSecurityScanner.class).setup().get();

		activity.findViewById(R.id.btninfo).performClick();

		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertTrue(shadowOf(dialog).getMessage().toString().startsWith("When the FingerPrint Scanner Screen pops up"));
	}

	@Test
	public void menuOpensMarketMoreAppsAndFeedback() {
		FingerSecurityScanner activity = Robolectric.buildActivity(FingerSecurityScanner.class).setup().get();

		shadowOf(activity).clickMenuItem(R.id.rate);
		assertEquals(MARKET + "fsscanner", shadowOf(activity).getNextStartedActivity().getDataString());

		int[] installs = { R.id.install1, R.id.install2, R.id.install3 };
		String[] apps = { "sundaemaker", "cake_maker", "cupcakemaker" };
		for (int i = 0; i < 3; i++) {
			// The dialog is opened again on each pass because every install button closes it.
			shadowOf(activity).clickMenuItem(R.id.more);
			Dialog dialog = ShadowDialog.getLatestDialog();
			assertEquals("Cake Maker", ((TextView) dialog.findViewById(R.id.appname2)).getText().toString());
			dialog.findViewById(installs[i]).performClick();
			assertEquals(MARKET + apps[i], shadowOf(activity).getNextStartedActivity().getDataString());
			assertFalse(dialog.isShowing());
		}

		shadowOf(activity).clickMenuItem(R.id.feedback);
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The mail intent sits inside the chooser as its EXTRA_INTENT.
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("feedback@acme.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		assertEquals("Feedback for Finger Security Scanner", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("Insert your feedback", mail.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void savedFlagsAreReadUnderTheKeyGiven() {
		FingerSecurityScanner activity = Robolectric.buildActivity(FingerSecurityScanner.class).setup().get();

		activity.setPrefAsked("rated", true);
		activity.setPreferenceSent("mailed", true);
		assertTrue(activity.getPrefAsked("rated"));
		assertTrue(activity.getPreferenceSent("mailed"));
		// These set other keys to true, so a getter that ignored its key would read true for
		// "never".
		activity.setPrefAsked("asked", true);
		activity.setPreferenceSent("sent", true);
		assertFalse(activity.getPrefAsked("never"));
		assertFalse(activity.getPreferenceSent("never"));
	}

	private FingerSecurityScanner checkUpdateAgainst(String versionCode, String appId) throws Exception {
		// Port 0 lets the server take any free loopback port, which the proxy properties then
		// point to.
		HttpServer server = UpdatePageServer.start(0, versionCode, appId);
		System.setProperty("http.proxyHost", server.getAddress().getHostString());
		System.setProperty("http.proxyPort", Integer.toString(server.getAddress().getPort()));
		try {
			FingerSecurityScanner activity = Robolectric.buildActivity(FingerSecurityScanner.class).setup().get();
			// Waits up to ten seconds for the activity's update thread, then idles the main looper
			// to run what that thread posted.
			ReflectionHelpers.<Thread>getField(activity, "checkUpdate").join(10000);
			shadowOf(Looper.getMainLooper()).idle();
			return activity;
		} finally {
			// Cleared and stopped even on failure, so that later tests don't go through a dead
			// proxy.
			System.clearProperty("http.proxyHost");
			System.clearProperty("http.proxyPort");
			server.stop(0);
		}
	}

	private ShadowNotificationManager notifications(FingerSecurityScanner activity) {
		return shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE));
	}

	@Test
	public void higherServedVersionCodePromptsUpdate() throws Exception {
		// A served code of 1 is not newer, and a code of 2 under another app id is ignored, so
		// neither gives a notification or a dialog.
		assertEquals(0, notifications(checkUpdateAgainst("1", "com.emobitech.security")).size());
		assertEquals(0, notifications(checkUpdateAgainst("2", "com.emobitech.fsscanner")).size());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		// 12 is included because, compared as strings, "12" sorts before "2"; it is only treated
		// as higher if the codes are compared as numbers.
		for (String versionCode : new String[] { "2", "12" }) {
			FingerSecurityScanner activity = checkUpdateAgainst(versionCode, "com.emobitech.security");
			assertEquals("Finger Security Scanner Update Available!",
					notifications(activity).getNotification(0).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals("Update Available", shadowOf(dialog).getTitle().toString());
			// The positive button must open the app's store page and cancel the update
			// notification.
			dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(MARKET + "security", shadowOf(activity).getNextStartedActivity().getDataString());
			assertEquals(0, notifications(activity).size());
		}
	}
}
