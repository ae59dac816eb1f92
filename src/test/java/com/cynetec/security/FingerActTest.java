/*
 * Drives FingerAct under Robolectric by sending touch events to the fingerprint view and advancing
 * the main looper's clock one beep interval at a time. The tests check how many beeps end the
 * screen, that lifting the finger resets the count, and which prompt size a 400-pixel-high screen
 * gets.
 */
package com.cynetec.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Looper;
import android.preference.ListPreference;
import android.view.MotionEvent;
import java.time.Duration;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class FingerActTest {

	@Before
	public void deviceMedia() {
		// Every media source gets a 150 ms duration and no preparation delay, so the sound
		// FingerAct creates can start and report playing.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new MediaInfo(150, 0));
	}

	private FingerAct act;

	private void touch(int action) {
		act.findViewById(R.id.fp).dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 0, 0, 0));
	}

	private void beep() {
		// Advancing the clock by one interval runs the single pending beep, which restarts the
		// sound.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(FingerAct.BEEP_INTERVAL));
		assertTrue(act.dot.isPlaying());
	}

	private boolean sliding() {
		// Read by reflection: the prompt's start flag, which setStart changes on finger down and
		// on lift.
		return ReflectionHelpers.getField(act.prompt, "start");
	}

	@Test
	public void holdingFingerBeepsSetCountThenUnlocks() {
		act = Robolectric.buildActivity(FingerAct.class).setup().get();
		touch(MotionEvent.ACTION_DOWN);
		assertTrue(sliding());
		beep();
		beep();
		assertFalse(act.isFinishing());
		// With the default of 3, beeps one and two repost and the third finishes the screen.
		beep();
		assertTrue(act.isFinishing());

		FingerSecurityScanner settings = Robolectric.buildActivity(FingerSecurityScanner.class).setup().get();
		((ListPreference) settings.findPreference("beeps")).setValue("1");
		act = Robolectric.buildActivity(FingerAct.class).setup().get();
		touch(MotionEvent.ACTION_DOWN);
		beep();
		assertTrue(act.isFinishing());
	}

	@Test
	public void liftingEarlyStopsAndRestartsTheCount() {
		act = Robolectric.buildActivity(FingerAct.class).setup().get();
		touch(MotionEvent.ACTION_DOWN);
		beep();
		beep();
		touch(MotionEvent.ACTION_UP);
		assertFalse(sliding());
		// Ten idle seconds show that the pending beep was removed, not just delayed.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		assertFalse(act.isFinishing());

		touch(MotionEvent.ACTION_DOWN);
		beep();
		beep();
		assertFalse(act.isFinishing());
		beep();
		assertTrue(act.isFinishing());
		// If the count had kept its 2, the first beep of the second hold would have finished the
		// screen.
		assertEquals(3, act.beeps);
	}

	@Test
	@Config(qualifiers = "w240dp-h400dp-mdpi")
	public void screenExactly400HighGetsTheSmallPrompt() {
		act = Robolectric.buildActivity(FingerAct.class).setup().get();
		act.prompt.draw(new Canvas(Bitmap.createBitmap(240, 400, Bitmap.Config.ARGB_8888)));
		assertEquals(16f, ReflectionHelpers.<Paint>getField(act.prompt, "txtPaint").getTextSize(), 0f);
	}
}
