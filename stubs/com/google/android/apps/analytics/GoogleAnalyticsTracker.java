package com.google.android.apps.analytics;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the analytics library, which no registry serves: it sends nothing anywhere and
 * only logs each call, so that a run shows what the app tracks.
 */
public class GoogleAnalyticsTracker {

	private static final String TAG = "GoogleAnalyticsTracker";
	private static final GoogleAnalyticsTracker INSTANCE = new GoogleAnalyticsTracker();

	public static GoogleAnalyticsTracker getInstance() {
		return INSTANCE;
	}

	public void startNewSession(String accountId, int dispatchPeriod, Context context) {
		Log.i(TAG, "startNewSession " + accountId + " every " + dispatchPeriod + " s");
	}

	public void setAnonymizeIp(boolean anonymizeIp) {
		Log.i(TAG, "setAnonymizeIp " + anonymizeIp);
	}

	public void trackPageView(String pageUrl) {
		Log.i(TAG, "trackPageView " + pageUrl);
	}

	public void trackEvent(String category, String action, String label, int value) {
		Log.i(TAG, "trackEvent " + category + "/" + action + "/" + label + "/" + value);
	}

	public void dispatch() {
		Log.i(TAG, "dispatch");
	}

	public void stopSession() {
		Log.i(TAG, "stopSession");
	}
}
