/*
 * Checks that each service's effect lasts only as long as the service does: Ser starts the scanner
 * on screen-off only between create and destroy, and Ser2 keeps the keyguard disabled until it is
 * destroyed.
 */
package com.cynetec.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class SerTest {

	@Test
	public void screenOffStartsScannerWhileSerRuns() {
		Application app = RuntimeEnvironment.getApplication();
		ServiceController<Ser> ser = Robolectric.buildService(Ser.class).create();

		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		// Broadcasts are delivered on the main looper, so it is idled before the check.
		shadowOf(Looper.getMainLooper()).idle();
		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals(FingerAct.class.getName(), started.getComponent().getClassName());
		// The flag is required because the start comes from a service, not an activity.
		assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

		ser.destroy();
		// After destroy the receiver is unregistered, so the same broadcast starts nothing.
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void keyguardDisabledWhileSer2Runs() {
		ServiceController<Ser2> ser2 = Robolectric.buildService(Ser2.class).create();
		// The shadow of Ser2's lock records its enabled state.
		assertFalse(shadowOf(ser2.get().lock).isEnabled());

		ser2.destroy();
		assertTrue(shadowOf(ser2.get().lock).isEnabled());
	}
}
