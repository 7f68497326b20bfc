/*
 * On any broadcast routed here, starts CallListenerService and logs a boot-start event through
 * Tracker, but only when the stored call-service switch is on; otherwise it does nothing.
 */
package com.prisazo.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.prisazo.utils.Tracker;
import com.prisazo.utils.UserSettings;

/**
 * Restarts the call listener after boot when the power switch was left on.
 */
public class BootCompletedReceiver extends BroadcastReceiver
{
	@Override
	public void onReceive(Context context, Intent intent)
	{
		if(UserSettings.getCallServiceEnabled(context))
		{
			context.startService(new Intent(context, CallListenerService.class));
			Tracker.trackBootCompleteStart(context);
		}
	}
}
