/*
 * Stand-in for the MobileCore ad SDK (not served, and an ad service is not rebuilt): it takes the
 * calls the menu makes, shows no ad and calls nothing back.
 */
package com.ironsource.mobilcore;

import android.app.Activity;

public class MobileCore {
	public enum LOG_TYPE { PRODUCTION }

	public enum AD_UNITS { OFFERWALL }

	public static void init(Activity activity, String appId, LOG_TYPE logType, AD_UNITS... adUnits) {
	}

	public static void showOfferWall(Activity activity, CallbackResponse callback) {
	}
}
