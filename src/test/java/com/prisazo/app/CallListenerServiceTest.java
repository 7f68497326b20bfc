/*
 * Exercises CallListenerService end to end on Robolectric. Each test starts with a fresh service
 * and one known contact, drives call states through the shadow TelephonyManager, and reads the
 * overlay back from the window manager's view list. Ending and answering are counted by a
 * TelecomManager shadow, and analytics are read from the log. The notification setting is changed
 * through the menu dialog on MainActivity. Each test that rings ends with a non-ringing state, so
 * the overlay is gone before the next test.
 */
package com.prisazo.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.provider.ContactsContract;
import android.telecom.TelecomManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.prisazo.Screen;
import com.prisazo.ui.AcceptCallActivity;
import com.prisazo.ui.AcceptCallView;
import com.prisazo.utils.UserSettings;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowTelecomManager;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import standin.contacts.ContactsProviderStandIn;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = CallListenerServiceTest.CountingTelecomManager.class)
public class CallListenerServiceTest
{
	/** Counts the calls that Robolectric's TelecomManager accepts without a trace. */
	@Implements(TelecomManager.class)
	public static class CountingTelecomManager extends ShadowTelecomManager
	{
		/**
		 * Static so tests read them without the shadow instance; startService zeroes them, since
		 * the values would otherwise carry over between tests.
		 */
		static int ended, answered;
		
		@Implementation
		@Override
		public boolean endCall()
		{
			ended++;
			return true;
		}
		
		@Implementation
		@Override
		protected void acceptRingingCall()
		{
			answered++;
		}
	}
	
	private final Application app = RuntimeEnvironment.getApplication();
	private ServiceController<CallListenerService> service;
	
	@Before
	public void startService()
	{
		// Registered under the real contacts authority, so the app's ContactInfo queries and photo
		// reads reach this provider.
		ContactsProviderStandIn contacts = Robolectric.setupContentProvider(ContactsProviderStandIn.class, ContactsContract.AUTHORITY);
		// Stored with a dash while calls ring with 5551234; the provider's
		// PhoneNumberUtils.compare treats the two as equal, which the first test relies on.
		contacts.addContact(7, "Alice Example", "555-1234", new File("src/main/res/drawable/rate_dlg.png"));
		CountingTelecomManager.ended = CountingTelecomManager.answered = 0;
		// create runs onCreate (listener, foreground notification, SERVICE START event);
		// startCommand passes flags 0 and start id 1.
		service = Robolectric.buildService(CallListenerService.class).create().startCommand(0, 1);
	}
	
	@After
	public void stopService()
	{
		// isEnabled reflects the last service created or destroyed. The guard keeps a test that
		// already destroyed its service from destroying it twice, while still destroying the
		// second service that test creates.
		if(CallListenerService.isEnabled)
		{
			service.destroy();
		}
	}
	
	private void callState(int state, String number)
	{
		// The shadow calls the registered listener's onCallStateChanged with these values, which
		// is how each step reaches the service.
		shadowOf((TelephonyManager)app.getSystemService(Context.TELEPHONY_SERVICE)).setCallState(state, number);
	}
	
	private List<View> windows()
	{
		return ((ShadowWindowManagerImpl)Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews();
	}
	
	private View overlay()
	{
		List<View> windows = windows();
		assertEquals(1, windows.size());
		assertTrue(windows.get(0) instanceof AcceptCallView);
		return windows.get(0);
	}
	
	@Test
	public void ringingShowsTheCallerUntilTheCallIsAnsweredOrEnds()
	{
		callState(TelephonyManager.CALL_STATE_RINGING, "5551234");
		// A known caller shows the contact's name, then the number as rung.
		assertEquals(Arrays.asList("Alice Example", "5551234"), Screen.texts(overlay()));
		assertNotNull(((ImageView)overlay().findViewById(1)).getDrawable());
		assertTrue(Screen.events().contains("SHOW ON CALL"));
		callState(TelephonyManager.CALL_STATE_OFFHOOK, null);
		assertTrue(windows().isEmpty());
		
		callState(TelephonyManager.CALL_STATE_RINGING, "5559876");
		// An unknown number is shown as is, followed by the Incoming call text.
		assertEquals(Arrays.asList("5559876", "Incoming call"), Screen.texts(overlay()));
		callState(TelephonyManager.CALL_STATE_IDLE, null);
		assertTrue(windows().isEmpty());
		
		callState(TelephonyManager.CALL_STATE_RINGING, "");
		assertEquals(Arrays.asList("Private number", "Incoming call"), Screen.texts(overlay()));
		callState(TelephonyManager.CALL_STATE_IDLE, null);
	}
	
	@Test
	public void declineEndsTheCallAndAnswerAnswersIt()
	{
		callState(TelephonyManager.CALL_STATE_RINGING, "5551234");
		List<ImageButton> buttons = Screen.find(overlay(), ImageButton.class);
		
		// Drawing order puts the decline button first and the answer button second.
		buttons.get(0).performClick();
		// Counts 1 only where PhoneUtils.endCall reaches TelecomManager, which needs the test SDK
		// to be 28 or newer.
		assertEquals(1, CountingTelecomManager.ended);
		assertTrue(Screen.events().contains("CLICK CALL DROP"));
		
		buttons.get(1).performClick();
		assertTrue(Screen.events().contains("CLICK CALL ANSWER"));
		// Answering goes through AcceptCallActivity instead of calling TelecomManager from the
		// overlay.
		Intent answer = shadowOf(app).getNextStartedActivity();
		assertEquals(AcceptCallActivity.class.getName(), answer.getComponent().getClassName());
		// Building and creating the activity from the recorded intent runs its onCreate, which
		// does the actual accept and finishes.
		AcceptCallActivity activity = Robolectric.buildActivity(AcceptCallActivity.class, answer).create().get();
		assertEquals(1, CountingTelecomManager.answered);
		assertTrue(activity.isFinishing());
		callState(TelephonyManager.CALL_STATE_IDLE, null);
	}
	
	@Test
	public void runsWithAnOngoingNotificationOnlyWhenTheSettingIsOn()
	{
		assertTrue(Screen.events().contains("SERVICE START"));
		Notification notification = shadowOf(service.get()).getLastForegroundNotification();
		assertNotNull(notification);
		assertEquals("Full Screen Caller ID", notification.extras.getString(Notification.EXTRA_TITLE));
		assertTrue((notification.flags & Notification.FLAG_ONGOING_EVENT) != 0);
		
		service.destroy();
		assertFalse(CallListenerService.isEnabled);
		assertTrue(Screen.events().contains("SERVICE STOPPED"));
		
		// Turned off before the second service is built; the notification expected from the first
		// service depends on the setting being on by default.
		UserSettings.setNotificationEnabled(app, false);
		service = Robolectric.buildService(CallListenerService.class).create();
		assertTrue(CallListenerService.isEnabled);
		assertNull(shadowOf(service.get()).getLastForegroundNotification());
	}
	
	@Test
	public void notificationDialogStoresTheChoiceAndRestartsTheRunningService()
	{
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		int[] buttons = { AlertDialog.BUTTON_NEUTRAL, AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE };
		boolean[] stored = { false, true, true };
		for(int i = 0; i < buttons.length; i++)
		{
			// Row 3 is the Notifications row; the rows are Rate, Feedback, Share, Notifications.
			Screen.openMenu(activity).performItemClick(null, 3, 3);
			Screen.press(ShadowAlertDialog.getLatestAlertDialog(), buttons[i]);
			assertEquals(stored[i], UserSettings.getNotificationEnabled(activity));
			// Neutral and positive are each expected to stop and start the service once; negative
			// leaves it running.
			boolean restarted = buttons[i] != AlertDialog.BUTTON_NEGATIVE;
			assertEquals(restarted, shadowOf(activity).getNextStoppedService() != null);
			assertEquals(restarted, shadowOf(activity).getNextStartedService() != null);
		}
		assertTrue(Screen.events().contains("NOTIFICATION: DISABLED"));
		assertTrue(Screen.events().contains("NOTIFICATION: ENABLED"));
	}
}
