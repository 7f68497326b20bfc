/*
 * Sends a boot broadcast through Robolectric and checks that the receiver starts
 * CallListenerService and logs BOOT START only when the call-service switch was stored as on. The
 * second test passes only if a fresh application has the switch off.
 */
package com.prisazo.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.prisazo.Screen;
import com.prisazo.utils.UserSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BootCompletedReceiverTest
{
	private final Application app = RuntimeEnvironment.getApplication();
	
	private void boot()
	{
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		// Broadcasts are delivered through the main looper, so it must be drained before anything
		// is checked.
		shadowOf(Looper.getMainLooper()).idle();
	}
	
	@Test
	public void bootStartsTheCallListenerWhenTheSwitchIsOn()
	{
		UserSettings.setCallServiceEnabled(app, true);
		boot();
		// getNextStartedService removes the intent it returns from the recorded list.
		assertEquals(CallListenerService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		assertTrue(Screen.events().contains("BOOT START"));
	}
	
	@Test
	public void bootStartsNothingWhenTheSwitchIsOff()
	{
		boot();
		assertNull(shadowOf(app).getNextStartedService());
		assertFalse(Screen.events().contains("BOOT START"));
	}
}
