/*
 * Builds two alert dialogs shown over an activity. showRateDialog asks the user to rate the app in
 * the store. It finishes the calling activity after any button, or immediately if UserSettings
 * already records the app as rated; both Rate and Never set that flag, so the prompt is not shown
 * again. notificationDialog saves the user's choice of notification setting. When
 * CallListenerService.isEnabled is true, it also stops and restarts that service after saving.
 * Cancel leaves everything unchanged.
 */
package com.prisazo.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.prisazo.app.CallListenerService;
import com.prisazo.app.R;
import com.prisazo.utils.Tracker;
import com.prisazo.utils.UserSettings;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;

public class DialogsBuilder
{
	/**
	 * The argument must be an Activity because every path ends by finishing it.
	 */
	public static void showRateDialog(final Activity context)
	{
		if(UserSettings.getAppRated(context))
		{
			// Already rated: skip the dialog
			context.finish();
		}
		else
		{
			final AlertDialog.Builder dlgAlert = new AlertDialog.Builder(context);
		
			String title = context.getResources().getString(R.string.rate_dlg_title);
			dlgAlert.setTitle(title);
		
			// Dialog content: rating image
			RelativeLayout view = new RelativeLayout(context);
			RelativeLayout.LayoutParams imgParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			imgParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			imgParams.setMargins(5, 0, 5, 0);
			ImageView imgStars = new ImageView(context);
			imgStars.setBackgroundResource(R.drawable.rate_dlg);
			imgStars.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			view.addView(imgStars, imgParams);
			dlgAlert.setView(view);
		
			String button = context.getResources().getString(R.string.btn_rate);
			dlgAlert.setPositiveButton(button, new DialogInterface.OnClickListener() 
			{
				public void onClick(DialogInterface dialog, int whichButton)
				{
					try
					{
						// The rated flag is saved first, so it is kept even if the analytics event
						// or the store launch throws. Such exceptions are swallowed, and the
						// dialog and activity still close.
						UserSettings.setAppRated(context, true);
						EasyTracker easyTracker = EasyTracker.getInstance(context);
						easyTracker.send(MapBuilder
						      .createEvent("RATE",
						                   "RATE",
						                   null,
						                   null)
						      .build()
						  );	
						// The market URI opens this package's own store page, found from
						// getPackageName.
						Intent marketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
						context.startActivity(marketIntent);
					}
					catch(Exception e)
					{
						
					}
					dialog.dismiss();
					context.finish();
				}
			});
		
			button = context.getResources().getString(R.string.btn_later);
			// Later leaves the flag unset, so the prompt appears again the next time this is
			// called.
			dlgAlert.setNeutralButton(button, new DialogInterface.OnClickListener() 
			{
				public void onClick(DialogInterface dialog, int whichButton)
				{	
					dialog.dismiss();
					context.finish();
				}
			});
		
			button = context.getResources().getString(R.string.btn_never);
			dlgAlert.setNegativeButton(button, new DialogInterface.OnClickListener() 
			{
				public void onClick(DialogInterface dialog, int whichButton)
				{	
					// Never saves the same flag as Rate, so afterwards the two choices cannot be
					// told apart.
					UserSettings.setAppRated(context, true);
					dialog.dismiss();
					context.finish();
				}
			});
		
			// With cancel disabled, back and outside touches do nothing, so the activity is
			// finished only through one of the three buttons.
			dlgAlert.setCancelable(false);
			
			dlgAlert.create().show();
		}
	}
	
	/**
	 * Unlike the rate dialog, this one is cancelable and never finishes the activity.
	 */
	public static void notificationDialog(final Activity context)
	{
		final AlertDialog.Builder dlgAlert = new AlertDialog.Builder(context);
		
		String title = context.getResources().getString(R.string.dlg_notification_title);
		dlgAlert.setTitle(title);
		
		String text = context.getResources().getString(R.string.dlg_notification_message);
		dlgAlert.setMessage(text);
	
		String button = context.getResources().getString(R.string.dlg_notification_btn_enable);
		dlgAlert.setPositiveButton(button, new DialogInterface.OnClickListener() 
		{
			public void onClick(DialogInterface dialog, int whichButton)
			{
				Tracker.trackSettingsNotification(context, true);
				UserSettings.setNotificationEnabled(context, true);
				// The service is restarted only when its static flag says it is running; otherwise
				// only the setting is saved. Stop comes before start so a running instance is
				// replaced.
				if(CallListenerService.isEnabled)
				{
					context.stopService(new Intent(context, CallListenerService.class));
					context.startService(new Intent(context, CallListenerService.class));
				}
				dialog.dismiss();
			}
		});
	
		button = context.getResources().getString(R.string.dlg_notification_btn_disable);
		dlgAlert.setNeutralButton(button, new DialogInterface.OnClickListener() 
		{
			public void onClick(DialogInterface dialog, int whichButton)
			{	
				Tracker.trackSettingsNotification(context, false);
				UserSettings.setNotificationEnabled(context, false);
				if(CallListenerService.isEnabled)
				{
					context.stopService(new Intent(context, CallListenerService.class));
					context.startService(new Intent(context, CallListenerService.class));
				}
				dialog.dismiss();
			}
		});
	
		button = context.getResources().getString(R.string.dlg_notification_cancel);
		dlgAlert.setNegativeButton(button, new DialogInterface.OnClickListener() 
		{
			public void onClick(DialogInterface dialog, int whichButton)
			{	
				// Cancel closes the dialog without saving anything.
				dialog.dismiss();
			}
		});
	
		dlgAlert.setCancelable(true);
		
		dlgAlert.create().show();		
	}
}
