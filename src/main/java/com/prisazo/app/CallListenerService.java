/*
 * Keeps a call-state listener registered for the service's whole life and turns states into
 * overlay actions: ringing resolves the caller through ContactInfo and passes the result to
 * AcceptCallView.showView, and any other state calls AcceptCallView.hide. onCreate raises the
 * static isEnabled flag, registers the listener and, with the notification setting on, moves the
 * service to the foreground. onDestroy unregisters the listener and lowers the flag. Both start
 * and stop are reported to Tracker.
 */
package com.prisazo.app;

import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.prisazo.ui.AcceptCallView;
import com.prisazo.utils.ContactInfo;
import com.prisazo.utils.Tracker;
import com.prisazo.utils.UserSettings;

/**
 * Listens to the call state while it runs: a ringing call shows the overlay with the caller looked
 * up in the contacts, and answering or ending the call removes it. With the notification setting on
 * it runs in the foreground with an ongoing notification.
 */
public class CallListenerService extends Service
{
	/**
	 * Passed to startForeground, which requires a nonzero id.
	 */
	private static final int NOTIFICATION_ID = 1;
	
	/**
	 * True from onCreate until onDestroy.
	 */
	public static boolean isEnabled = false;
	
	private TelephonyManager telephonyManager;
	
	private final PhoneStateListener callStateListener = new PhoneStateListener()
	{
		@Override
		public void onCallStateChanged(int state, String number)
		{
			if(state == TelephonyManager.CALL_STATE_RINGING)
			{
				// A withheld caller comes without a number and shows the private-number text.
				ContactInfo contactInfo;
				if(number == null || number.isEmpty())
				{
					contactInfo = new ContactInfo(null, -1, null, null);
				}
				else
				{
					contactInfo = ContactInfo.getByNumber(CallListenerService.this, number);
				}
				AcceptCallView.showView(CallListenerService.this, contactInfo);
			}
			else
			{
				// Offhook (answered) and idle (ended or missed) both land here, so the overlay
				// disappears as soon as ringing stops.
				AcceptCallView.hide();
			}
		}
	};
	
	@Override
	public void onCreate()
	{
		super.onCreate();
		isEnabled = true;
		
		telephonyManager = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
		// Registered once per service instance; later start requests reach only onStartCommand and
		// add no second registration.
		telephonyManager.listen(callStateListener, PhoneStateListener.LISTEN_CALL_STATE);
		
		if(UserSettings.getNotificationEnabled(this))
		{
			Notification notification = new Notification.Builder(this)
					.setContentTitle(getString(R.string.app_name))
					.setContentText(getString(R.string.notification_text))
					.setSmallIcon(R.drawable.ic_launcher)
					.setOngoing(true)
					.build();
			startForeground(NOTIFICATION_ID, notification);
		}
		
		Tracker.trackServiceStarted(this);
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		// START_STICKY asks the system to recreate the service after killing it; the recreation
		// runs onCreate again, which registers the listener again.
		return START_STICKY;
	}
	
	@Override
	public void onDestroy()
	{
		// LISTEN_NONE removes this listener, so a destroyed service no longer shows or hides the
		// overlay.
		telephonyManager.listen(callStateListener, PhoneStateListener.LISTEN_NONE);
		isEnabled = false;
		Tracker.trackServiceStopped(this);
		super.onDestroy();
	}
	
	@Override
	public IBinder onBind(Intent intent)
	{
		return null;
	}
}
