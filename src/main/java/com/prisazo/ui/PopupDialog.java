/*
 * A title-less dialog near the top of the screen that lists four menu actions: rate, feedback,
 * share and notification settings. ItemsAdapter holds two parallel lists of labels and icons,
 * filled in the same order. DialogActionsView, a ListView, binds that adapter and maps each
 * clicked position to its action, then dismisses the dialog. The adapter's order and the position
 * numbers in the click handler must stay in step.
 */
package com.prisazo.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.prisazo.app.R;
import com.prisazo.utils.Tracker;

import java.util.ArrayList;

public class PopupDialog extends Dialog
{	
	/**
	 * Assigned before setContentView. Rows inflate later through getView, which reads this field,
	 * so it is set by then.
	 */
	private Activity context;
	private ItemsAdapter itemsAdapter = null;
	
	private class ItemsAdapter extends BaseAdapter
	{    
		/**
		 * Parallel lists: index i in each describes the same row, and getCount uses the label
		 * list's size.
		 */
		private ArrayList<Integer> imageIds = new ArrayList<Integer>();
		private ArrayList<String> actions = new ArrayList<String>();

		public ItemsAdapter(Context context)
		{
			imageIds.clear();
			actions.clear();
	        
	        actions.add(context.getResources().getString(R.string.menu_item_rate));
	        actions.add(context.getResources().getString(R.string.menu_item_feedback));
	        actions.add(context.getResources().getString(R.string.menu_item_share));
	        actions.add(context.getResources().getString(R.string.menu_item_notification));
	        
	    	imageIds.add(R.drawable.menu_rate);
	    	imageIds.add(R.drawable.menu_feedback);
	    	imageIds.add(R.drawable.menu_share);
	    	imageIds.add(R.drawable.menu_notification);
		}
		
		@Override
		public int getCount()
		{
			return actions.size();
		}

		@Override
		public Object getItem(int position)
		{
			return actions.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			// A recycled row is reused, but the label and icon are set on every call because the
			// recycled row still shows another item's values.
			if(convertView == null)
			{
				convertView = LayoutInflater.from(context).inflate(R.layout.popup_list_row, null);
			}
		  
			convertView.setBackgroundColor(Color.WHITE);
			ImageView img = convertView.findViewById(R.id.imgLeft);
			TextView text = convertView.findViewById(R.id.txtLabel);

			text.setText(actions.get(position));
			img.setBackgroundResource(imageIds.get(position));
			return convertView;
		}
	}
	
	private class DialogActionsView extends ListView
	{	
		public DialogActionsView(final Activity context)
		{
			super(context);
		
			// decorative draw for dividers
			Drawable divider = getResources().getDrawable(R.drawable.divider);
			setDivider(divider);
			setDividerHeight(1);
			
			// enable drawing cache
			setDrawingCacheEnabled(true);
			setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
			
			// initialize parameters for list and set actions
			itemsAdapter = new ItemsAdapter(context);
			setAdapter(itemsAdapter);
	        itemsAdapter.notifyDataSetChanged();
	        
	        // set listeners on click
			setOnItemClickListener(new OnItemClickListener()
			{
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id)
				{
					// Positions 0 to 3 follow the adapter's order. If no store app can handle the
					// rate intent, the ActivityNotFoundException is ignored. Feedback and share go
					// through a system chooser titled with the menu label. The notification item
					// opens DialogsBuilder's dialog.
					if(position == 0)
					{
						Tracker.trackMenuRate(context);
						Intent marketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
						try
						{
							context.startActivity(marketIntent);
						}
						catch(ActivityNotFoundException e)
						{
						}
					}
					else if(position == 1)
					{
						Tracker.trackMenuFeedback(context);
						String intentTitle = context.getResources().getString(R.string.menu_item_feedback);
						Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
								"mailto", "feedback@mail.example", null));
						emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Called ID feedback");
						context.startActivity(Intent.createChooser(emailIntent, intentTitle));
					}
					else if(position == 2)
					{
						Tracker.trackMenuShare(context);
						String intentTitle = context.getResources().getString(R.string.menu_item_share);
						Intent shareIntent = new Intent(Intent.ACTION_SEND);
						shareIntent.setType("text/plain");
						// The shared text is a store web page address built from this package
						// name.
						shareIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + context.getPackageName());
						context.startActivity(Intent.createChooser(shareIntent, intentTitle));
					}
					else if(position == 3)
					{
						DialogsBuilder.notificationDialog(context);
					}
				
					// Reached for every position, so the menu always closes after a click.
					PopupDialog.this.dismiss();
				}
			});
		}
	}
	
	public PopupDialog(Activity context)
	{
		super(context);
		  
		// requestFeature must run before any content is set, so it comes before setContentView
		// below.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		WindowManager.LayoutParams wmlp = getWindow().getAttributes();
		// TOP gravity makes y an offset from the top of the screen, taken from
		// UiUtils.popupDialogY.
		wmlp.gravity = Gravity.TOP;
		wmlp.y = UiUtils.popupDialogY(context);
		
		this.context = context;
		
		setCancelable(true);
	  
		// initialize layout which will be shown
		setContentView(new DialogActionsView(context));
	}
}
