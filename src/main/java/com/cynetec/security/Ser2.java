package com.cynetec.security;

import android.app.KeyguardManager;
import android.app.KeyguardManager.KeyguardLock;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

/**
 * While it runs, the system keyguard is disabled, so that the scanner stands as the phone's lock.
 */
@SuppressWarnings("deprecation")
public class Ser2 extends Service {

	KeyguardLock lock;

	@Override
	public void onCreate() {
		super.onCreate();
		// Set in onCreate, which always runs before onDestroy, so lock is never null there.
		lock = ((KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE))
				.newKeyguardLock("FingerSecurityScanner");
		lock.disableKeyguard();
	}

	@Override
	public void onDestroy() {
		// The keyguard comes back only when this service is destroyed.
		lock.reenableKeyguard();
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
