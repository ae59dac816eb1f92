package com.cynetec.security;

import android.app.Activity;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;

/**
 * The scanner screen. Holding a finger on the fingerprint image beeps once a second; when the
 * number of beeps set in the settings is reached, the screen finishes and the phone is unlocked.
 * Lifting the finger earlier starts the count again.
 */
public class FingerAct extends Activity implements OnTouchListener {

	static final long BEEP_INTERVAL = 1000;
	private static Typeface typeface;
	private static int windowHeight;

	MaskedTextView prompt;
	MediaPlayer dot;
	int beeps;
	private final Handler handler = new Handler();

	private final Runnable beep = new Runnable() {
		public void run() {
			// Rewinding first lets the one player sound again on every beep.
			dot.seekTo(0);
			dot.start();
			// The limit is read again on every beep, so a new setting counts from the next beep. A
			// "beeps" value that is not an integer throws here. With the default "3", the third
			// beep finishes the screen, three seconds after the finger goes down.
			if (++beeps >= Integer.parseInt(PreferenceManager
					.getDefaultSharedPreferences(FingerAct.this).getString("beeps", "3"))) {
				finish();
			} else {
				handler.postDelayed(this, BEEP_INTERVAL);
			}
		}
	};

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// MaskedTextView reads these while it draws, so they are set before the layout.
		windowHeight = getResources().getDisplayMetrics().heightPixels;
		typeface = Typeface.createFromAsset(getAssets(), "DejaVuSansCondensed-Bold.ttf");
		setContentView(R.layout.main);
		prompt = (MaskedTextView) findViewById(R.id.text);
		dot = MediaPlayer.create(this, R.raw.dot);
		findViewById(R.id.fp).setOnTouchListener(this);
	}

	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			prompt.setStart(true);
			// The first beep comes one full interval after touch down, not at once.
			handler.postDelayed(beep, BEEP_INTERVAL);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			prompt.setStart(false);
			handler.removeCallbacks(beep);
			beeps = 0;
			break;
		}
		// Returning true consumes the down event, so the up and cancel events that stop the count
		// are delivered to this listener.
		return true;
	}

	public Typeface getTypeface() {
		return typeface;
	}

	public int getWindowHeight() {
		return windowHeight;
	}

	@Override
	protected void onDestroy() {
		// The pending beep is dropped before the player is released, so it can't run on a released
		// player.
		handler.removeCallbacks(beep);
		dot.release();
		super.onDestroy();
	}
}
