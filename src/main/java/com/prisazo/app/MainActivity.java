/*
 * Builds the launcher screen in code, with no layout resource. A vertical LinearLayout filled with
 * UiUtils.ACTIVITY_BACKGROUND holds a TitleBar at its own preferred size and, below it, an
 * EnableServiceSwitchView spanning the width at UiUtils.enableServiceViewHeight. The back key is
 * rerouted to DialogsBuilder.showRateDialog.
 */
package com.prisazo.app;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.prisazo.ui.DialogsBuilder;
import com.prisazo.ui.EnableServiceSwitchView;
import com.prisazo.ui.TitleBar;
import com.prisazo.ui.UiUtils;

/**
 * Launcher screen: the title bar above the power switch. Back goes through the rate dialog, which
 * finishes the activity.
 */
public class MainActivity extends Activity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setBackgroundColor(UiUtils.ACTIVITY_BACKGROUND);
		
		TitleBar titleBar = new TitleBar(this);
		layout.addView(titleBar, new LinearLayout.LayoutParams(titleBar.getPreferedWidth(), titleBar.getPreferedHeight()));
		
		EnableServiceSwitchView switchView = new EnableServiceSwitchView(this);
		layout.addView(switchView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, UiUtils.enableServiceViewHeight(this)));
		
		setContentView(layout);
	}
	
	@Override
	public void onBackPressed()
	{
		// super.onBackPressed is not called, so whether the activity closes is left to the dialog
		// code.
		DialogsBuilder.showRateDialog(this);
	}
}
