/*
 * Stand-in for the Google Analytics v3 service, which no registry serves: it sends nothing over the
 * network and writes each event to the Android log under the tag "EasyTracker" instead.
 */
package com.google.analytics.tracking.android;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class EasyTracker {

	private static EasyTracker instance;

	private EasyTracker() {
	}

	public static synchronized EasyTracker getInstance(Context context) {
		if (instance == null) {
			instance = new EasyTracker();
		}
		return instance;
	}

	public void send(Map<String, String> params) {
		Log.i("EasyTracker", params.toString());
	}
}
