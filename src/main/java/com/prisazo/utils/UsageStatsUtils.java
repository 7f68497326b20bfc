/*
 * Checks and requests usage access. usageStatsRequired reads this app's GET_USAGE_STATS mode from
 * AppOpsManager, and usageStatsDialog offers a button to the system screen where the user grants
 * it. The dialog neither records the user's choice nor checks the mode again afterwards.
 */
package com.prisazo.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;

import com.prisazo.app.R;

public class UsageStatsUtils {

	private UsageStatsUtils () {
	}

	/**
	 * True when the platform has usage access (API 21 and later) and this app is not allowed it.
	 */
	public static boolean usageStatsRequired (Context context) {
		// The usage-stats app op does not exist before Lollipop, so older systems never need the
		// dialog.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			return false;
		}
		AppOpsManager appOps = (AppOpsManager) context.getSystemService (Context.APP_OPS_SERVICE);
		// checkOpNoThrow returns a mode rather than throwing; the app's own uid and package name
		// are passed as the pair to check.
		int mode = appOps.checkOpNoThrow (AppOpsManager.OPSTR_GET_USAGE_STATS,
				context.getApplicationInfo ().uid, context.getPackageName ());
		// Anything but MODE_ALLOWED counts as missing, including MODE_DEFAULT and MODE_IGNORED;
		// PowerSwitchTest sets MODE_IGNORED and gets true.
		return mode != AppOpsManager.MODE_ALLOWED;
	}

	/**
	 * Asks for usage access: the positive button opens the system's usage-access settings, the
	 * negative one only dismisses.
	 */
	public static void usageStatsDialog (final Activity context) {
		AlertDialog.Builder dlgAlert = new AlertDialog.Builder (context);
		dlgAlert.setTitle (context.getResources ().getString (R.string.usage_dlg_title));
		dlgAlert.setMessage (context.getResources ().getString (R.string.usage_dlg_message));

		dlgAlert.setPositiveButton (context.getResources ().getString (R.string.usage_dlg_btn_settings),
				new DialogInterface.OnClickListener () {
					public void onClick (DialogInterface dialog, int whichButton) {
						// The context is an Activity, so the settings screen starts in its task
						// without FLAG_ACTIVITY_NEW_TASK.
						context.startActivity (new Intent (Settings.ACTION_USAGE_ACCESS_SETTINGS));
						dialog.dismiss ();
					}
				});

		dlgAlert.setNegativeButton (context.getResources ().getString (R.string.usage_dlg_btn_cancel),
				new DialogInterface.OnClickListener () {
					public void onClick (DialogInterface dialog, int whichButton) {
						dialog.dismiss ();
					}
				});

		dlgAlert.create ().show ();
	}
}
