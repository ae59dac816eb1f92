/*
 * A preferences screen that shows a banner ad and a smart-wall ad, keeps two services running
 * while the "cb_enable" checkbox is ticked, and offers rate, more-apps and feedback menu actions.
 * onCreate sets things up in order: ads, a comma-joined list of installed package names that is
 * logged, a connectivity probe on a worker thread, a service start, the info dialog and the
 * checkbox click handler. When a network is connected or connecting, the checkUpdate thread
 * downloads a page and reads a version number from it. If that number is higher than the installed
 * one, it posts showUpdate through mHandler to the main thread, which raises a notification and a
 * dialog.
 */
package com.cynetec.security;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceChangeListener;
import android.preference.Preference.OnPreferenceClickListener;
import android.preference.PreferenceActivity;
import android.provider.Settings;
import android.provider.Settings.Secure;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.revmob.RevMob;
import com.srjdklw.okefaso127845.AirPlay;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;

import org.apache.http.util.ByteArrayBuffer;

@SuppressWarnings("deprecation")
public class FingerSecurityScanner extends PreferenceActivity implements
		OnPreferenceChangeListener {

	AlertDialog alertDialog;
	private AirPlay airPlay;
	public static Integer current = 0;
	String PackageName, AndroidId;
	public static String gmail;
	public static int position = 0;
	StringBuilder stringbuild;
	int flag = 0;
	boolean no;
	/**
	 * Names of the two SharedPreferences files used by the get/set pairs below; the caller passes
	 * the key inside each file.
	 */
	private String pref_asked = "asked";
	private String pref_sent = "send";
	boolean sendSuccessful;
	private AdView adView;
	RevMob revmob;
	NotificationManager notificationManager;

	@SuppressWarnings({ "deprecation", "unchecked", "static-access" })
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pref);
		addPreferencesFromResource(R.xml.settings);

		// The null check means only one AirPlay is built per activity instance.
		if (airPlay == null) {
			airPlay = new AirPlay(this, null, false);
		}
		airPlay.startSmartWallAd();
		adMob();
		AndroidId = Settings.Secure.getString(getContentResolver(),
				Secure.ANDROID_ID);
		stringbuild = new StringBuilder("");

		List<ApplicationInfo> packages = getPackageManager()
				.getInstalledApplications(PackageManager.GET_META_DATA);

		// Each name gets a trailing comma, so packages a and b give "a,b,", ending in a comma.
		for (ApplicationInfo packageInfo : packages) {
			// Collect all packages information in one String
			stringbuild = stringbuild.append(packageInfo.packageName + ',');
		}
		PackageName = stringbuild.toString();
		Log.d("HTTPTest", "Installed package :" + PackageName);
		// fetcherThread only starts a thread, so this catch sees only failures in creating or
		// starting it, not anything thrown inside run.
		try {
			fetcherThread();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Starts the services right away if the saved checkbox state is ticked, before any click
		// happens.
		servicecheck();
		final Preference pref = findPreference("cb_enable");
		alertDialog = new AlertDialog.Builder(this).create();
		alertDialog.setTitle("Info\n");
		alertDialog.setIcon(R.drawable.info);

		alertDialog
				.setMessage("When the FingerPrint Scanner Screen pops up, touch your finger to the screen to be scanned for your identity. \nYou can pre-set the number of beeps which will be heard before the phone gets unlocked. \nFor instance, If you have set it to count 3 beeps the mobile phone unlocks exactly after 3 beeps. \nThe number of beeps can be easily modified in the settings menu.");
		// The OK button does nothing itself; an AlertDialog button closes the dialog by default.
		alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				return;
			}
		});
		// A CheckBoxPreference toggles its own state before this listener runs, so isChecked reads
		// the new value: ticked starts Ser and Ser2, unticked stops both. Returning true marks the
		// click as handled.
		pref.setOnPreferenceClickListener(new OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference preference) {
				if (((CheckBoxPreference) findPreference("cb_enable"))
						.isChecked()) {
					Intent i = new Intent(FingerSecurityScanner.this,
							Ser.class);
					startService(i);
					Intent i2 = new Intent(FingerSecurityScanner.this,
							Ser2.class);
					startService(i2);

				} else if (!((CheckBoxPreference) findPreference("cb_enable"))
						.isChecked()) {
					Intent i = new Intent(FingerSecurityScanner.this,
							Ser.class);
					stopService(i);
					Intent i2 = new Intent(FingerSecurityScanner.this,
							Ser2.class);

					stopService(i2);
				}
				return true;

			}
		});
		// mHandler is created here on the main thread, so runnables that checkUpdate posts run
		// there. With no connection the update thread never starts and mHandler stays null.
		if (isInternetConnected()) {
			mHandler = new Handler();
			checkUpdate.start();
		}
	}

	
	/**
	 * Adds a banner AdView into R.id.linearLayout of the pref layout and requests an ad; onDestroy
	 * frees it.
	 */
	public void adMob() {

		// Create an ad.
		adView = new AdView(this, AdSize.BANNER, "YOUR_ADMOB_PUBLISHER_ID");

		// Add the AdView to the view hierarchy. The view will have no size
		// until the ad is loaded.
		LinearLayout layout = (LinearLayout) findViewById(R.id.linearLayout);
		layout.addView(adView);

		// Initiate a generic request to load it with an ad.
		adView.loadAd(new AdRequest());

	}

	/**
	 * Shows the info dialog built in onCreate when the view is btninfo and ignores other ids;
	 * alertDialog is null before onCreate has run.
	 */
	public void onClick(View view) {

		switch (view.getId()) {
		case R.id.btninfo:
			alertDialog.show();
			break;

		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.fmenu, menu);
		return true;
	}

	/**
	 * Each handled item returns true to consume the selection; unknown items fall through to the
	 * superclass.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
		case R.id.rate:
			Intent goToMarket = new Intent(
					Intent.ACTION_VIEW,
					Uri.parse("https://play.google.com/store/apps/details?id=com.emobitech.fsscanner"));
			startActivity(goToMarket);
			return true;

		case R.id.more:
			dialogMore(FingerSecurityScanner.this);
			return true;

		case R.id.feedback:
			Intent emailIntent = new Intent(Intent.ACTION_SEND);
			emailIntent.setType("plain/text");
			emailIntent.putExtra(Intent.EXTRA_EMAIL,
					new String[] { "feedback@acme.example" });
			emailIntent.putExtra(Intent.EXTRA_SUBJECT,
					"Feedback for Finger Security Scanner");
			emailIntent.putExtra(Intent.EXTRA_TEXT, "Insert your feedback");
			// createChooser lets the user pick the mail app that sends the prefilled message.
			startActivity(Intent.createChooser(emailIntent, "Send mail..."));
			return true;

		default:
			return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * Builds a dialog from moreappitem with three fixed app entries. Each install button opens
	 * that app's store page through this activity, not through c, and then closes the dialog.
	 */
	public void dialogMore(Context c) {
		final Dialog dialog = new Dialog(c);
		dialog.setContentView(R.layout.moreappitem);
		dialog.setTitle("Acme More Apps..");
		TextView tv1 = (TextView) dialog.findViewById(R.id.appname1);
		tv1.setText("Sundae Maker");
		TextView tv2 = (TextView) dialog.findViewById(R.id.appdesc1);
		tv2.setText("Now start decorating your creation with fruit "
				+ "toppings, candy toppings, nuts, candies and more.");
		ImageButton install1 = (ImageButton) dialog.findViewById(R.id.install1);
		install1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				Intent goToMarket = new Intent(Intent.ACTION_VIEW,
						Uri.parse("https://play.google.com/store/apps/details?id=com.emobitech.sundaemaker"));
				startActivity(goToMarket);
				dialog.dismiss();
			}
		});
		TextView tv3 = (TextView) dialog.findViewById(R.id.appname2);
		tv3.setText("Cake Maker");
		TextView tv4 = (TextView) dialog.findViewById(R.id.appdesc2);
		tv4.setText("Make a beautiful, delicious yummy cake for all occasion. "
				+ "Decorate with sprinkles, chocolate, flowers, candy,decoration,"
				+ "holiday,candles,walls cakes,plates etc..");
		ImageButton install2 = (ImageButton) dialog.findViewById(R.id.install2);
		install2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				Intent goToMarket = new Intent(Intent.ACTION_VIEW,
						Uri.parse("https://play.google.com/store/apps/details?id=com.emobitech.cake_maker"));
				startActivity(goToMarket);
				dialog.dismiss();
			}
		});
		TextView tv5 = (TextView) dialog.findViewById(R.id.appname3);
		tv5.setText("Cupcake Maker");
		TextView tv6 = (TextView) dialog.findViewById(R.id.appdesc3);
		tv6.setText("You can make awesome cupcake by Cupcake Maker. "
				+ "Decorate with toppings to make your cupcake more delicious.");
		ImageButton install3 = (ImageButton) dialog.findViewById(R.id.install3);
		install3.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent goToMarket = new Intent(Intent.ACTION_VIEW,
						Uri.parse("https://play.google.com/store/apps/details?id=com.emobitech.cupcakemaker"));
				startActivity(goToMarket);
				dialog.dismiss();
			}
		});

		dialog.show();
	}

	/**
	 * Returning false tells the framework to reject the new value for any preference this listener
	 * is attached to.
	 */
	public boolean onPreferenceChange(Preference preference, Object Value) {
		return false;
	}

	/**
	 * Only starts the services and never stops them; stopping happens in the checkbox click
	 * listener. A startService call on a running service delivers another start request and does
	 * not create a second instance.
	 */
	public void servicecheck() {
		if (((CheckBoxPreference) findPreference("cb_enable")).isChecked()) {
			Intent i = new Intent(FingerSecurityScanner.this, Ser.class);

			startService(i);
			Intent i2 = new Intent(FingerSecurityScanner.this, Ser2.class);
			startService(i2);

		}

	}

	/**
	 * Re-checks on every return to the screen, so the services are started again while the box
	 * stays ticked.
	 */
	public void onResume() {
		super.onResume();

		servicecheck();
	}

	/**
	 * Each call starts a new, unnamed thread that runs forInternetCheck.
	 */
	public void fetcherThread() {
		new Thread(new Runnable() {
			public void run() {
				forInternetCheck();

			}
		}).start();
	}

	/**
	 * The value comes from pref_key in the file named by pref_asked. A missing key yields false.
	 */
	public boolean getPrefAsked(String pref_key) {
		SharedPreferences getsetting = getSharedPreferences(pref_asked,
				Context.MODE_PRIVATE);
		return getsetting.getBoolean(pref_key, false);
	}

	public void setPrefAsked(String pref_key, boolean value) {
		SharedPreferences setting = getSharedPreferences(pref_asked,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = setting.edit();
		editor.putBoolean(pref_key, value);
		// commit writes synchronously and returns only after the value is stored.
		editor.commit();
	}

	/**
	 * The value comes from pref_key in the file named by pref_sent. A missing key yields false.
	 */
	public boolean getPreferenceSent(String pref_key) {

		SharedPreferences getsetting = getSharedPreferences(pref_sent,
				Context.MODE_PRIVATE);
		return getsetting.getBoolean(pref_key, false);
	}

	public void setPreferenceSent(String pref_key, boolean value) {

		SharedPreferences setting = getSharedPreferences(pref_sent,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = setting.edit();
		editor.putBoolean(pref_key, value);
		editor.commit();
	}

	/**
	 * Returns true only when an active network exists and is both available and connected; a null
	 * active network gives false.
	 */
	private boolean checkInternetConnection() {
		ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

		// ARE WE CONNECTED TO THE NET
		if (conMgr.getActiveNetworkInfo() != null
				&& conMgr.getActiveNetworkInfo().isAvailable()
				&& conMgr.getActiveNetworkInfo().isConnected()) {
			return true;
		} else {
			return false;
		}

	}

	void forInternetCheck() {
		checkInternetConnection();

	}

	/**
	 * Shows the smart-wall ad again before the default back handling closes the screen.
	 */
	public void onBackPressed() {
		if (airPlay != null) {
			airPlay.startSmartWallAd();
		}
		super.onBackPressed();
	}
	

	/**
	 * Unlike checkInternetConnection, this also counts a network that is still connecting.
	 */
	private boolean isInternetConnected() {
		ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		if (conMgr.getActiveNetworkInfo() != null
				&& conMgr.getActiveNetworkInfo().isConnectedOrConnecting()) {

			return true;
		} else {

			return false;
		}

	}

	

	
	protected boolean _active = true;

	// create handler to launch runnable on main thread
	private Handler mHandler;

	// initialize thread
	private Thread checkUpdate = new Thread() {

		// Runs off the main thread. It reads the page one byte at a time into a buffer that starts
		// at 1000 bytes and grows as needed.
		public void run() {

			try {
				Log.d("STRING FROM SITE", "balh blah");
				URL updateURL = new URL(
						"http://www.acme.example/application.aspx");
				URLConnection conn = updateURL.openConnection();
				ByteArrayBuffer baf = new ByteArrayBuffer(1000);
				try {
					InputStream is = conn.getInputStream();
					BufferedInputStream bis = new BufferedInputStream(is);
					// This local variable shadows the static field current, so the static field is
					// left untouched.
					int current = 0;
					while ((current = bis.read()) != -1) {
						baf.append(current);
					}
				} finally {
					// Closes the stream and the socket, whether the page came or not.
					((HttpURLConnection) conn).disconnect();
				}

				/* Convert the Bytes read to a String. */
				String s = new String(baf.toByteArray());
				// The version code is a one or two digit quoted number just
				// before the package name in the page
				int pkgIndex = s.indexOf("com.emobitech.security");
				String newverc = "";
				// The version stays 1 when neither quote position matches.
				int newVersionCode = 1;
				// Worked example: for text "7"Xcom.emobitech.security, where X is any single
				// character, the quote is 3 characters before pkgIndex and the digit 7 is read.
				// For "12"Xcom.emobitech.security, the quote is 4 characters before, and
				// substring(pkgIndex-3, pkgIndex-1) gives "12". If the package name is absent,
				// pkgIndex is -1, charAt throws, and the catch below ends the check silently.
				if (s.charAt(pkgIndex - 3) == '"') {
					newVersionCode = Integer.parseInt(Character.toString(s
							.charAt(pkgIndex - 2)));
				} else {
					if (s.charAt(pkgIndex - 4) == '"') {
						newverc = s.substring(pkgIndex - 3, pkgIndex - 1);
						newVersionCode = Integer.parseInt(newverc);
					}
				}

				Log.d("newversion!!!!!!!!",
						Integer.toString(newVersionCode));
				Log.d("STRING FROM SITE",
						Integer.toString(s.indexOf("com.emobitech.Love_Guru")));

				// code for getting the current version
				int currentVersion = 0;
				String pkg = "com.emobitech.security";
				// Looks up the installed version of the fixed package name. If that package is not
				// installed, the exception goes to the catch below and no update is shown.
				android.content.pm.PackageInfo info = getPackageManager()
						.getPackageInfo(pkg, 0);
				currentVersion = info.versionCode;

				Log.d("CURRENT VERSION!!!", Integer.toString(currentVersion));

				// Is an update needed?
				if (newVersionCode > currentVersion) {
					// Post on runnable thread because we are not on main
					mHandler.post(showUpdate);
				}

			} catch (Exception e) {

			}
		}
	};

	// initialize runnable
	private Runnable showUpdate = new Runnable() {
		// Runs on the main thread through mHandler. The notification is posted first, so it
		// appears even when the dialog is skipped.
		public void run() {
			createNotification();
			// A screen that has been left can no longer show the dialog; the notification stays.
			if (isFinishing()) {
				return;
			}
			new AlertDialog.Builder(FingerSecurityScanner.this)
					.setTitle("Update Available")
					.setMessage(
							"An update for "
									+ getResources().getString(R.string.app_name)
									+ " is available!\nOpen Google Play now?")
					.setPositiveButton("Yes",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									Intent intent = new Intent(
											Intent.ACTION_VIEW,
											Uri.parse("https://play.google.com/store/apps/details?id=com.emobitech.security"));
									startActivity(intent);
									// createNotification always runs before this dialog, so the
									// manager is set here. cancelAll removes every notification
									// this app has posted.
									if (notificationManager != null) {
										notificationManager.cancelAll();
									}
								}
							})
					.setNegativeButton("No",
							new DialogInterface.OnClickListener() {
								// No only closes the dialog, and the notification stays.
								public void onClick(DialogInterface dialog,
										int whichButton) {
								}
							}).show();
		}
	};

	/**
	 * Builds a notification with the older constructor and setLatestEventInfo. Tapping it opens
	 * the store page and dismisses it.
	 */
	public void createNotification() {
		// get the Notification Manager class by calling
		// context.getSystemService()
		notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// create an instance of Notification
		Notification notification = new Notification(R.drawable.icon,
				"Update available", System.currentTimeMillis());
		// dismiss the notification once it is tapped
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		Intent notificationIntent = new Intent(Intent.ACTION_VIEW,
				Uri.parse("https://play.google.com/store/apps/details?id=com.emobitech.security"));
		// Request code 0 and flags 0 give the same PendingIntent each time this runs.
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
				notificationIntent, 0);

		// eg: myapp Update Available!

		notification
				.setLatestEventInfo(this, getResources().getString(R.string.app_name)
						+ " Update Available!",
						"Tap here to open Google Play & update", contentIntent);
		// The Notification is freshly built, so its number goes from 0 to 1 on every call. Posting
		// it with id 0 replaces any earlier update notification.
		notification.number += 1;
		// display the notification
		notificationManager.notify(0, notification);
	}

	/**
	 * adView is null if adMob never ran, so it is destroyed only when set, before the superclass
	 * teardown.
	 */
	@Override
	protected void onDestroy() {
		if (adView != null) {
			adView.destroy();
		}

		super.onDestroy();
	}

}
