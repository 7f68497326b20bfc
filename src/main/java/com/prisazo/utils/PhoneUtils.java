/*
 * Static helper for ending calls: below API 28 endCall does nothing, and on newer versions a
 * SecurityException from a missing permission is caught and sent to Tracker instead of reaching
 * the caller.
 */
package com.prisazo.utils;

import android.content.Context;
import android.os.Build;
import android.telecom.TelecomManager;

public class PhoneUtils {

	private PhoneUtils () {
	}

	/**
	 * Ends the ringing call through TelecomManager, which offers it from API 28 on.
	 */
	public static void endCall (Context context) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
			try {
				((TelecomManager) context.getSystemService (Context.TELECOM_SERVICE)).endCall ();
			} catch (SecurityException e) {
				Tracker.trackException (context, "END CALL", e);
			}
		}
	}
}
