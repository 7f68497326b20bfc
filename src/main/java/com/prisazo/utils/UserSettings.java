/*
 * Stores the app's on/off settings (call service, notifications, app rated) as integers in one
 * private SharedPreferences file. Each public pair only converts between boolean and int and then
 * calls putInt or getInt, which open the file by name on every call, so there is no cached state.
 */
package com.prisazo.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

public class UserSettings {
	
	/**
	 * All keys live in this one preferences file. Renaming the file or a key drops the values
	 * already saved.
	 */
	private final static String TAPTAP_PREFERENCES = "fsci_preferences",
	 							SERVICE_ENABLED = "fsci_service_enabled",
								NOTIFICATION = "notification",
								APP_RATED = "app_rated";
	
	private UserSettings () {	
	}
	
	
	public static void setCallServiceEnabled (Context context, boolean enabled) {
		// Booleans are stored as 1 or 0, and on reading only the value 1 counts as true.
		putInt (context, SERVICE_ENABLED, enabled?1:0);
	}
	
	public static boolean getCallServiceEnabled (Context context) {
		return getInt (context, SERVICE_ENABLED, 0) == 1;
	}
	
	public static void setNotificationEnabled(Context context, boolean value) {
		putInt(context, NOTIFICATION, (value ? 1 : 0));
		
	}
	
	public static boolean getNotificationEnabled(Context context) {
		// The default is 1, so notifications count as on until they are turned off, while the
		// service and rated flags default to off.
		return getInt(context, NOTIFICATION, 1) == 1;
	}
	
	
	public static void setAppRated (Activity context, boolean rated) {
		putInt (context, APP_RATED, rated?1:0);
	}
	
	public static boolean getAppRated (Activity context) {
		return getInt (context, APP_RATED, 0) == 1;
	}
	
	
	private static void putInt (Context context, String key, int value) {
		SharedPreferences settings = context.getSharedPreferences(TAPTAP_PREFERENCES, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit ();
		editor.putInt (key, value);
		// commit writes to storage synchronously before it returns.
		editor.commit ();
	}
	
	private static int getInt (Context context, String key, int defValue) {
		SharedPreferences settings = context.getSharedPreferences(TAPTAP_PREFERENCES, Context.MODE_PRIVATE);
		return settings.getInt (key, defValue);
	}
}
