/*
 * Drives the power switch on MainActivity by touch. With usage access allowed, each touch flips
 * the stored call-service setting and starts or stops CallListenerService. With access denied, a
 * touch leaves everything off and shows the usage-access dialog, whose positive button opens the
 * system settings screen.
 */
package com.prisazo.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.content.Context;
import android.provider.Settings;
import android.view.View;

import com.prisazo.Screen;
import com.prisazo.app.CallListenerService;
import com.prisazo.app.MainActivity;
import com.prisazo.app.R;
import com.prisazo.utils.UserSettings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class PowerSwitchTest
{
	private MainActivity activity;
	private View powerSwitch;
	
	@Before
	public void start()
	{
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The power switch is found by id 11, the same id MainScreenTest checks.
		powerSwitch = activity.findViewById(11);
	}
	
	@Test
	public void touchesStartAndStopTheCallListener()
	{
		ShadowActivity shadow = shadowOf(activity);
		
		// No app-op mode is set here, so usage access counts as allowed and the touch turns the
		// switch on.
		Screen.touchDown(powerSwitch);
		assertTrue(UserSettings.getCallServiceEnabled(activity));
		assertEquals(CallListenerService.class.getName(), shadow.getNextStartedService().getComponent().getClassName());
		assertEquals(activity.getResources().getDrawable(R.drawable.power_on).getConstantState(),
				powerSwitch.getBackground().getConstantState());
		
		Screen.touchDown(powerSwitch);
		assertFalse(UserSettings.getCallServiceEnabled(activity));
		assertEquals(CallListenerService.class.getName(), shadow.getNextStoppedService().getComponent().getClassName());
		// The start intent was consumed above, so null proves the second touch started nothing
		// new.
		assertNull(shadow.getNextStartedService());
	}
	
	@Test
	public void withoutUsageAccessTheSwitchShowsTheDialogInstead()
	{
		AppOpsManager appOps = (AppOpsManager)activity.getSystemService(Context.APP_OPS_SERVICE);
		// MODE_IGNORED is not MODE_ALLOWED, so UsageStatsUtils.usageStatsRequired answers true.
		shadowOf(appOps).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, activity.getApplicationInfo().uid,
				activity.getPackageName(), AppOpsManager.MODE_IGNORED);
		
		Screen.touchDown(powerSwitch);
		assertFalse(UserSettings.getCallServiceEnabled(activity));
		assertNull(shadowOf(activity).getNextStartedService());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals(activity.getString(R.string.usage_dlg_title), shadowOf(dialog).getTitle().toString());
		
		Screen.press(dialog, AlertDialog.BUTTON_POSITIVE);
		assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
		// The positive button dismisses the dialog after starting the settings screen.
		assertFalse(dialog.isShowing());
	}
}
