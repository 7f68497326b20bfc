/*
 * On API 26 and later asks TelecomManager to accept the ringing call, logging a denied permission
 * to Tracker instead of throwing. It finishes on every version, so older systems get an immediate
 * close and no answer.
 */
package com.prisazo.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.telecom.TelecomManager;

import com.prisazo.utils.Tracker;

/**
 * Answers the ringing call and finishes, without a screen of its own.
 */
public class AcceptCallActivity extends Activity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
		{
			try
			{
				((TelecomManager)getSystemService(Context.TELECOM_SERVICE)).acceptRingingCall();
			}
			catch(SecurityException e)
			{
				Tracker.trackException(this, "ANSWER CALL", e);
			}
		}
		finish();
	}
}
