package com.cynetec.security;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

/**
 * While it runs, the scanner is started whenever the screen goes off, so that it is what shows
 * when the phone wakes.
 */
public class Ser extends Service {

	private final BroadcastReceiver screenOff = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			Intent scanner = new Intent(context, FingerAct.class);
			// A service is not an activity, so the platform refuses to start an activity from it
			// without a new task.
			scanner.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(scanner);
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		registerReceiver(screenOff, new IntentFilter(Intent.ACTION_SCREEN_OFF));
	}

	@Override
	public void onDestroy() {
		// This matches the register in onCreate; once the service ends, screen off no longer
		// brings up the scanner.
		unregisterReceiver(screenOff);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
