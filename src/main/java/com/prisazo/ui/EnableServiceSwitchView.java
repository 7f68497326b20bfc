/*
 * A white panel with a power button and a caption that turns CallListenerService on and off. A tap
 * flips the button's state, saves it with UserSettings, then swaps the drawable and starts or
 * stops the service. Turning on may be intercepted when UsageStatsUtils says usage stats access is
 * required. In that case its dialog is shown and the state stays off. Turning off is never
 * intercepted.
 */
package com.prisazo.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prisazo.app.CallListenerService;
import com.prisazo.app.R;
import com.prisazo.utils.UsageStatsUtils;
import com.prisazo.utils.UserSettings;

@SuppressLint("ViewConstructor")
public class EnableServiceSwitchView extends RelativeLayout
{
	/**
	 * The inner button uses this activity to show the usage stats dialog and to start and stop the
	 * service.
	 */
	private Activity context = null;
	
	private class EnableServiceButton extends ImageView implements View.OnTouchListener
	{
		/**
		 * Whether the service is meant to run; doAction makes the drawable and the service match
		 * it.
		 */
		protected boolean isOn = false;
		
		public EnableServiceButton(Context context, boolean enabled)
		{
			super(context);
			setOnTouchListener(this);
			setScaleType(ScaleType.CENTER_INSIDE);
			
			isOn = enabled;
			if(!isOn)
			{
				setBackgroundResource(R.drawable.power_off);
			}
			else
			{
				setBackgroundResource(R.drawable.power_on);
			}
		}
		
		@Override
		public boolean onTouch(View v, MotionEvent event)
		{
			// Only ACTION_DOWN acts, so one tap toggles once. Every event returns true, so the
			// whole gesture is consumed here.
			if(event.getAction() == MotionEvent.ACTION_DOWN)
			{
				if(!isOn && UsageStatsUtils.usageStatsRequired(context))
				{
					UsageStatsUtils.usageStatsDialog(context);
				}
				else
				{
					isOn = !isOn;
					UserSettings.setCallServiceEnabled(context, isOn);
					doAction();
				}
			}
			return true;
		}
		
		/**
		 * Brings the drawable and the service in line with isOn, which the caller must update
		 * first.
		 */
		public void doAction()
		{
			if(isOn)
			{
				setBackgroundResource(R.drawable.power_on);
				context.startService(new Intent(context, CallListenerService.class));
			}
			else
			{
				setBackgroundResource(R.drawable.power_off);
				context.stopService(new Intent(context, CallListenerService.class));
			}
		}
	}
	
	public EnableServiceSwitchView(Activity context)
	{
		super(context);
		
		this.context = context;
		
		// Set view background color
		setBackgroundColor(Color.WHITE);
		
		// Calculate Enable/Disable button dimensions and position
		int btnSize = (int)(UiUtils.enableServiceViewHeight(context) * 0.7);
		int textHeight = (int)(UiUtils.enableServiceViewHeight(context) * 0.3);
		int textSize = (int)(UiUtils.enableServiceViewHeight(context) * 0.1);

		// Shown as on only when the saved setting and the service's static isEnabled flag are both
		// true. So a stale saved "on" with a stopped service shows as off.
		boolean showAsOn = UserSettings.getCallServiceEnabled(context) && CallListenerService.isEnabled;
		// Initialize Enable/Disable button and add it to current view
		EnableServiceButton switchButton = new EnableServiceButton(context, showAsOn);
		// The id lets the caption be placed BELOW the button.
		switchButton.setId(11);
		switchButton.setMaxHeight(btnSize);
		switchButton.setMaxWidth(btnSize);
		switchButton.setMinimumHeight(btnSize);
		switchButton.setMinimumWidth(btnSize);
		
		RelativeLayout.LayoutParams defPar = new LayoutParams(btnSize, btnSize);
		
		defPar.setMargins(0, 0, 0, 0);
		defPar.addRule(CENTER_HORIZONTAL);
		defPar.addRule(ALIGN_PARENT_TOP);
		addView(switchButton, defPar);
		
		// Initialize Enable/Disable button text and add it to current view
		TextView serviceStatus = new TextView(context);
		serviceStatus.setId(12);
		serviceStatus.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		serviceStatus.setText(context.getResources().getString(R.string.btn_service_on_off));
		serviceStatus.setTextColor(Color.rgb(172, 172, 172));
		serviceStatus.setTypeface(Typeface.SANS_SERIF);
		serviceStatus.setGravity(Gravity.CENTER_HORIZONTAL);
		
		// The caption spans the full screen width, with its text centred under the button.
		defPar = new LayoutParams(UiUtils.screenWidth(context), textHeight);
		defPar.setMargins(0, 0, 0, 0);
		defPar.addRule(CENTER_HORIZONTAL);
		defPar.addRule(BELOW, switchButton.getId());

		addView(serviceStatus, defPar);
	}
}
