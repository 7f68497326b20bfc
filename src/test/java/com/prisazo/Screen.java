/*
 * Helpers shared by the Robolectric tests: a depth-first view search that the other helpers build
 * on, synthetic touch-downs, dialog presses that drain the main looper, and a reader for what
 * EasyTracker logged under its tag.
 */
package com.prisazo;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/** What the tests look for on a screen, and the taps they make. */
public class Screen
{
	/** Every view under root (root included) of the given class, in drawing order. */
	public static <T extends View> List<T> find(View root, Class<T> type)
	{
		// Preorder: a matching parent is added before its descendants, so index 0 is the outermost
		// match.
		List<T> found = new ArrayList<T>();
		if(type.isInstance(root))
		{
			found.add(type.cast(root));
		}
		if(root instanceof ViewGroup)
		{
			for(int i = 0; i < ((ViewGroup)root).getChildCount(); i++)
			{
				found.addAll(find(((ViewGroup)root).getChildAt(i), type));
			}
		}
		return found;
	}
	
	public static List<String> texts(View root)
	{
		List<String> texts = new ArrayList<String>();
		for(TextView view : find(root, TextView.class))
		{
			texts.add(view.getText().toString());
		}
		return texts;
	}
	
	/** The power switch and the menu button act on touch down. */
	public static void touchDown(View view)
	{
		// Down time, event time, x, y and meta state are all 0. No ACTION_UP follows, so only
		// views that act on down respond.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
	}
	
	/** Touches the title bar's menu button and answers the popup's list of rows. */
	public static ListView openMenu(Activity activity)
	{
		// Takes the second ImageView under the content view as the menu button; an ImageView added
		// earlier in drawing order would make this touch something else.
		touchDown(find(activity.findViewById(android.R.id.content), ImageView.class).get(1));
		Dialog popup = ShadowDialog.getLatestDialog();
		assertTrue(popup.isShowing());
		return find(popup.getWindow().getDecorView(), ListView.class).get(0);
	}
	
	/** Clicks a dialog button; the dialog hands the click on through the main looper. */
	public static void press(AlertDialog dialog, int which)
	{
		dialog.getButton(which).performClick();
		// Without idling, the click listener's posted work has not run when the caller asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}
	
	/** The events that the analytics stand-in wrote to the log. */
	public static String events()
	{
		StringBuilder events = new StringBuilder();
		// Entries come in logging order, and each message is the toString of one sent parameter
		// map.
		for(ShadowLog.LogItem item : ShadowLog.getLogsForTag("EasyTracker"))
		{
			events.append(item.msg).append('\n');
		}
		return events.toString();
	}
}
