/*
 * Checks the exception and crash events Tracker builds, read back from the EasyTracker log. The
 * category names the source, and the action joins the category, the message and the stack trace. A
 * null throwable still yields a CRASH event with an empty message.
 */
package com.prisazo.utils;

import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.prisazo.Screen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TrackerTest
{
	@Test
	public void exceptionsAndCrashesAreSentWithTheirMessageAndTrace()
	{
		Context app = RuntimeEnvironment.getApplication();
		Tracker.trackException(app, "END CALL", new SecurityException("no permission"));
		Tracker.trackCrash(app, null);
		
		String events = Screen.events();
		assertTrue(events, events.contains("category=END CALL, action=END CALL: Message: no permission Trace: java.lang.SecurityException: no permission"));
		assertTrue(events, events.contains("category=CRASH, action=CRASH: Message:  Trace: }"));
	}
}
