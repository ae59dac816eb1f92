package com.google.ads;

/** Stand-in for the AdMob SDK's banner sizes: only the one the app asks for. */
public class AdSize {

	/**
	 * Has no size, unlike the SDK's 320 by 50 banner.
	 */
	public static final AdSize BANNER = new AdSize();
}
