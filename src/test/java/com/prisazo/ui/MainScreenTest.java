/*
 * Drives MainActivity on Robolectric. It checks the layout of the title bar and power switch,
 * walks the four-row title-bar menu and the intents its rows start, and follows the rate dialog
 * raised by the back key. It also covers how the stored rated flag changes what back does next.
 * Each test starts from a freshly set-up activity.
 */
package com.prisazo.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.prisazo.Screen;
import com.prisazo.app.MainActivity;
import com.prisazo.app.R;
import com.prisazo.utils.UserSettings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest
{
	private MainActivity activity;
	
	@Before
	public void start()
	{
		// setup takes the activity through create, start, resume and visible, so the views are
		// attached before the tests look.
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
	}
	
	@Test
	public void showsTitleBarAboveThePowerSwitch()
	{
		View content = activity.findViewById(android.R.id.content);
		TitleBar titleBar = Screen.find(content, TitleBar.class).get(0);
		assertEquals("Full Screen Caller ID", titleBar.titleText);
		assertEquals(UiUtils.menuBarHeight(activity), titleBar.getLayoutParams().height);
		
		EnableServiceSwitchView switchView = Screen.find(content, EnableServiceSwitchView.class).get(0);
		assertEquals(UiUtils.enableServiceViewHeight(activity), switchView.getLayoutParams().height);
		assertEquals(Arrays.asList(activity.getString(R.string.btn_service_on_off)), Screen.texts(switchView));
		// Drawables are separate instances; equal constant states mean both came from the
		// power_off resource.
		assertEquals(activity.getResources().getDrawable(R.drawable.power_off).getConstantState(),
				switchView.findViewById(11).getBackground().getConstantState());
	}
	
	private Intent pick(int row)
	{
		ListView list = Screen.openMenu(activity);
		list.performItemClick(null, row, row);
		return shadowOf(activity).getNextStartedActivity();
	}
	
	@Test
	public void menuShowsFourRowsThatStartRateFeedbackAndShare()
	{
		ListView list = Screen.openMenu(activity);
		String[] labels = { "Rate", "Feedback", "Share", "Notifications" };
		assertEquals(labels.length, list.getAdapter().getCount());
		for(int row = 0; row < labels.length; row++)
		{
			// A null convertView makes the adapter build a fresh row.
			View view = list.getAdapter().getView(row, null, list);
			assertEquals(labels[row], ((TextView)view.findViewById(R.id.txtLabel)).getText().toString());
			assertNotNull(view.findViewById(R.id.imgLeft).getBackground());
		}
		
		Intent rate = pick(0);
		assertEquals(Intent.ACTION_VIEW, rate.getAction());
		assertEquals("market://details?id=com.prisazo.app", rate.getDataString());
		// Picking Rate also closes the menu popup.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		
		// Feedback and Share start a chooser; the real intent travels in its EXTRA_INTENT extra.
		Intent feedback = pick(1).getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SENDTO, feedback.getAction());
		// For a mailto URI the scheme-specific part is the address alone.
		assertEquals("feedback@mail.example", feedback.getData().getSchemeSpecificPart());
		assertEquals("Called ID feedback", feedback.getStringExtra(Intent.EXTRA_SUBJECT));
		
		Intent share = pick(2).getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("https://play.google.com/store/apps/details?id=com.prisazo.app", share.getStringExtra(Intent.EXTRA_TEXT));
		
		assertTrue(Screen.events().contains("MENU RATE"));
		assertTrue(Screen.events().contains("MENU FEEDBACK"));
		assertTrue(Screen.events().contains("MENU SHARE"));
	}
	
	@Test
	public void rateWithoutAStoreOnlyClosesTheMenu()
	{
		// With activity checking on, starting an intent that no installed activity handles throws,
		// as on a device without a store. The menu is expected to catch that and start nothing.
		shadowOf(activity.getApplication()).checkActivities(true);
		assertNull(pick(0));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}
	
	@Test
	public void backShowsTheRateDialogUntilRated()
	{
		activity.onBackPressed();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertFalse(activity.isFinishing());
		
		// Neutral closes the app without marking it rated, so the next back press shows the dialog
		// again.
		Screen.press(dialog, AlertDialog.BUTTON_NEUTRAL);
		assertTrue(activity.isFinishing());
		assertFalse(UserSettings.getAppRated(activity));
		
		// start builds a new activity; stored settings carry over to it.
		start();
		activity.onBackPressed();
		Screen.press(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_NEGATIVE);
		assertTrue(UserSettings.getAppRated(activity));
		
		// Clears the recorded dialog so the null check below proves that no new one was created.
		ShadowAlertDialog.reset();
		start();
		activity.onBackPressed();
		// Once the app is rated, back finishes straight away.
		assertTrue(activity.isFinishing());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}
	
	@Test
	public void rateInTheRateDialogOpensTheStorePage()
	{
		activity.onBackPressed();
		Screen.press(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
		assertEquals("market://details?id=com.prisazo.app", shadowOf(activity).getNextStartedActivity().getDataString());
		assertTrue(UserSettings.getAppRated(activity));
		assertTrue(Screen.events().contains("category=RATE"));
		assertTrue(activity.isFinishing());
	}
}
