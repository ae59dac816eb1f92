package com.srjdklw.okefaso127845;

import android.app.Activity;
import android.util.Log;

/**
 * Stand-in for the AirPush ad SDK, which can't be had here: a smart-wall request shows no ad and
 * is only written to the log.
 */
public class AirPlay {

	public AirPlay(Activity activity, Object listener, boolean option) {
	}

	public void startSmartWallAd() {
		Log.d("AirPlay", "smart wall ad requested");
	}
}
