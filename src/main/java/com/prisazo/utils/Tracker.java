/*
 * Reports app events to Google Analytics through EasyTracker. Each public method fetches the
 * tracker for the given context and sends exactly one event, so callers only pick the method that
 * names what happened. Most events use a fixed text as both category and action. The notification
 * event folds its value into that text, and the exception and crash events add a message and stack
 * trace through getErrorMessage. Label and value are always null.
 */
package com.prisazo.utils;

import android.content.Context;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;

import java.io.PrintWriter;
import java.io.StringWriter;

public class Tracker {

	/**
	 * The constructor is private, so the class is used only through its static methods.
	 */
	private Tracker () {
	}
	
	public static void trackBootCompleteStart(Context context) {
		// Category and action are the same fixed text, so reports can group by either field.
		EasyTracker easyTracker = EasyTracker.getInstance(context);
		easyTracker.send(MapBuilder.createEvent("BOOT START",
				"BOOT START",
				null,
				null)
				.build()
				);
	}

	public static void trackServiceStarted (Context context) {
		EasyTracker easyTracker = EasyTracker.getInstance(context);
		easyTracker.send(MapBuilder.createEvent("SERVICE START",
				"SERVICE START",
				null,
				null)
				.build()
				);
	}
	
	public static void trackServiceStopped (Context context) {
		EasyTracker easyTracker = EasyTracker.getInstance(context);
		easyTracker.send(MapBuilder.createEvent("SERVICE STOPPED",
				"SERVICE STOPPED",
				null,
				null)
				.build()
				);
	}
	
	public static void trackShowOnCall (Context context) {
		EasyTracker easyTracker = EasyTracker.getInstance(context);
		easyTracker.send(MapBuilder
                .createEvent("SHOW ON CALL",
                             "SHOW ON CALL",
                             null,
                             null)
                .build()
            );
	}
	
	public static void trackCallDropClick (Context context) {
		EasyTracker easyTracker = EasyTracker.getInstance(context);
		easyTracker.send(MapBuilder
                .createEvent("CLICK CALL DROP",
                             "CLICK CALL DROP",
                             null,
                             null)
                .build()
            );
	}
	
	public static void trackCallAnswerClick (Context context) {
		EasyTracker easyTracker = EasyTracker.getInstance(context);
		easyTracker.send(MapBuilder
                .createEvent("CLICK CALL ANSWER",
                             "CLICK CALL ANSWER",
                             null,
                             null)
                .build()
            );
	}
	
	/**
	 * The category is the caller's msg and the action adds the error details. Events that share a
	 * msg are grouped together even when their traces differ.
	 */
	public static void trackException (Context context, String msg, Throwable e) {
		EasyTracker easyTracker = EasyTracker.getInstance (context);
		easyTracker.send (MapBuilder.createEvent (
				msg, 
				msg + ": " + getErrorMessage (e), 
				null, null).build ()
				);
	}
	
	/**
	 * Works like trackException with the fixed category CRASH, so crashes form their own group
	 * apart from tracked exceptions.
	 */
	public static void trackCrash (Context context, Throwable e) {
		EasyTracker easyTracker = EasyTracker.getInstance (context);
		easyTracker.send (MapBuilder.createEvent (
				"CRASH", 
				"CRASH: " + getErrorMessage(e), 
				null, null).build ()
				);
	}
	
	public static void trackMenuShare (Context context) {
		EasyTracker easyTracker = EasyTracker.getInstance (context);
		easyTracker.send(MapBuilder
                .createEvent("MENU SHARE",
                             "MENU SHARE",
                             null,
                             null)
                .build()
				);
	}
	
	public static void trackMenuRate (Context context) {
		EasyTracker easyTracker = EasyTracker.getInstance (context);
		easyTracker.send(MapBuilder
                .createEvent("MENU RATE",
                             "MENU RATE",
                             null,
                             null)
                .build()
				);
	}
	
	public static void trackMenuFeedback (Context context) {
		EasyTracker easyTracker = EasyTracker.getInstance (context);
		easyTracker.send(MapBuilder
                .createEvent("MENU FEEDBACK",
                             "MENU FEEDBACK",
                             null,
                             null)
                .build()
				);
	}
	
	public static void trackSettingsNotification (Context context, boolean value) {
		// The new value becomes part of the event name, so enabling and disabling show up as two
		// separate events.
		String tag = "NOTIFICATION: " + (value?"ENABLED":"DISABLED");
		EasyTracker easyTracker = EasyTracker.getInstance (context);
		easyTracker.send(MapBuilder
                .createEvent(tag, tag,
                             null,
                             null)
                .build()
				);
	}
	
	/**
	 * A null throwable gives an empty message and an empty trace. getMessage can return null, and
	 * string concatenation then writes the word null.
	 */
	private static String getErrorMessage (Throwable e) {
		String message = "", trace = "";
		if (e != null) {
			message = e.getMessage ();
			StringWriter sw = new StringWriter();
			PrintWriter pw = new PrintWriter(sw);
			// The full stack trace is captured as text so it can travel inside the event action
			// string.
			e.printStackTrace (pw);
			trace = sw.toString();
		}
		
		return "Message: " + message + " Trace: " + trace;
	}
}
