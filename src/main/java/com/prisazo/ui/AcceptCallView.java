/*
 * Builds and shows a full-screen incoming-call overlay, added straight to the WindowManager rather
 * than hosted in an activity. showView creates the single static instance. The private constructor
 * lays out the contact photo, a translucent info strip at the top with name and number, and
 * decline and answer buttons along the bottom. hide removes the overlay again. The static instance
 * and wm fields are shared by showView and hide, so hide does something only after a successful
 * showView, and a repeated showView is ignored until hide has run. getByUri decodes a photo URI
 * downsampled toward screen size.
 */
package com.prisazo.ui;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView.ScaleType;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prisazo.app.R;
import com.prisazo.utils.ContactInfo;
import com.prisazo.utils.PhoneUtils;
import com.prisazo.utils.Tracker;

import java.io.InputStream;

public class AcceptCallView extends RelativeLayout
{	
	/**
	 * The overlay currently on screen, or null. showView checks it to avoid adding a second view,
	 * and hide checks it to know there is something to remove.
	 */
	private static AcceptCallView instance = null;
	private Context context = null;
	/**
	 * Kept from showView so hide removes the view through the same WindowManager; hide does not
	 * clear it.
	 */
	private static WindowManager wm;
	
	@SuppressWarnings("deprecation")
	private AcceptCallView(final Context context, final ContactInfo contactInfo)
	{

		super(context);
		
		this.context = context;
		// This dark grey shows around the centred placeholder when there is no photo.
		setBackgroundColor(Color.rgb(84, 84, 84));
		// Add contact photo
		if(contactInfo.getPhotoUri() == null)
		{
			// With no photo URI, a square placeholder three quarters of the screen width is
			// centred; on a 1080 px wide screen it is 810 by 810 px.
			ImageView placeholderImage = new ImageView(context);
			placeholderImage.setBackgroundColor(Color.TRANSPARENT);
			placeholderImage.setId(2);
			placeholderImage.setScaleType(ScaleType.CENTER_INSIDE);
			int height = (int)(UiUtils.screenWidth(context) * 0.75);
			placeholderImage.setMinimumHeight(height);
			placeholderImage.setMinimumWidth(height);
			placeholderImage.setMaxHeight(height);
			placeholderImage.setMaxWidth(height);
			placeholderImage.setImageResource(R.drawable.unknown_contact);
			
			LayoutParams photoParams = new LayoutParams(height, height);
			photoParams.addRule(CENTER_IN_PARENT);
			addView(placeholderImage, photoParams);			
		}
		else
		{
			// With a photo, the image is sized to the whole screen and CENTER_CROP trims the
			// overflow, so the photo keeps its aspect ratio.
			ImageView contactPhoto = new ImageView(context);
			contactPhoto.setId(1);
			contactPhoto.setScaleType(ScaleType.CENTER_CROP);
			int width = UiUtils.screenWidth(context);
			int height = context.getResources().getDisplayMetrics().heightPixels;
			contactPhoto.setMinimumHeight(height);
			contactPhoto.setMinimumWidth(width);
			contactPhoto.setMaxHeight(height);
			contactPhoto.setMaxWidth(width);
			contactPhoto.setImageURI(contactInfo.getPhotoUri());
			
			LayoutParams photoParams = new LayoutParams(width, height);
			photoParams.addRule(CENTER_IN_PARENT);
			
			addView(contactPhoto, photoParams);
		}
		
		// All button and panel sizes derive from the screen width. A button is a third of it wide
		// with a 2.35:1 aspect, so on a 1080 px screen it is 360 by (int)(360 / 2.35) = 153 px.
		int answerButtonWidth = UiUtils.screenWidth(context) / 3;
		int answerButtonHeight = (int)(answerButtonWidth / 2.35);
		// This margin centres each button in its half of the screen: (540 - 360) / 2 = 90 px on
		// each side, so margin, button and margin add up to 540. The vertical margin reuses the
		// same value.
		int buttonsOffsetHor = ((UiUtils.screenWidth(context) / 2) - answerButtonWidth) / 2;
		int buttonsOffsetVert = buttonsOffsetHor;
		// The info strip is as tall as a button plus one margin, 153 + 90 = 243 px in the example.
		// Its text sizes are 45% and 25% of that, (int)109.35 = 109 px and (int)60.75 = 60 px.
		int infoHeight = answerButtonHeight + buttonsOffsetVert;
		int infoWidth = UiUtils.screenWidth(context);
		int textSize1 = (int)(infoHeight * 0.45);
		int textSize2 = (int)(infoHeight * 0.25);
		
		// Add info panel		
		RelativeLayout infoPanel = new RelativeLayout(context);
		// Alpha 150 of 255 makes the strip partly see-through, so the photo shows behind the text.
		infoPanel.setBackgroundColor(Color.argb(150, 0, 0, 0));
		LayoutParams panelParams = new LayoutParams(infoWidth, infoHeight);
		panelParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		
		// Set text for number and name
		String mainLine = "";
		String secondLine = "";
		// A null number is shown as a private number even when a name is present. A number without
		// a name goes on the main line with an incoming-call label below it. A number with a name
		// shows the name first and the number second.
		if(contactInfo.getNumber() == null)
		{
			mainLine = context.getResources().getString(R.string.info_private_number);
			secondLine = context.getResources().getString(R.string.info_incoming_call);
		}
		else if(contactInfo.getNumber() != null && contactInfo.getName() == null)
		{
			mainLine = contactInfo.getNumber();
			secondLine = context.getResources().getString(R.string.info_incoming_call);
		}
		else if(contactInfo.getNumber() != null && contactInfo.getName() != null)
		{
			mainLine = contactInfo.getName();
			secondLine = contactInfo.getNumber();
		}				
				
		TextView textMainLine = new TextView(context);
		textMainLine.setSingleLine(true);
		Typeface tf = Typeface.create("sans-serif-thin", Typeface.NORMAL);
		textMainLine.setTypeface(tf);
		textMainLine.setTextColor(Color.WHITE);
		textMainLine.setShadowLayer(2, 1, 1, Color.BLACK);
		textMainLine.setText(mainLine);
		// The id lets the second line be placed BELOW this one inside infoPanel.
		textMainLine.setId(123);
		textMainLine.setGravity(Gravity.CENTER_VERTICAL);
		// Pixel units are used because textSize1 was computed in screen pixels, not sp.
		textMainLine.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize1);
		LayoutParams textParams = new LayoutParams((int)(UiUtils.screenWidth(context) * 0.9), LayoutParams.WRAP_CONTENT);
		textParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		textParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		infoPanel.addView(textMainLine, textParams);
		
		TextView textSecondLine = new TextView(context);
		textSecondLine.setSingleLine(true);
		tf = Typeface.create("sans-serif-thin", Typeface.NORMAL);
		textSecondLine.setTypeface(tf);
		textSecondLine.setTextColor(Color.WHITE);
		textSecondLine.setShadowLayer(2, 1, 1, Color.BLACK);
		textSecondLine.setText(secondLine);
		textSecondLine.setGravity(Gravity.CENTER_VERTICAL);
		textSecondLine.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize2);
		textParams = new LayoutParams((int)(UiUtils.screenWidth(context) * 0.9), LayoutParams.WRAP_CONTENT);
		textParams.addRule(RelativeLayout.BELOW, textMainLine.getId());
		textParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		infoPanel.addView(textSecondLine, textParams);
		
		addView(infoPanel, panelParams);
		
		
		// Add decline button
		
		ImageButton buttonDrop = new ImageButton(context);
		buttonDrop.setBackgroundResource(R.drawable.decline_button_selector);
		buttonDrop.setScaleType(ScaleType.CENTER_INSIDE);
		buttonDrop.setMaxWidth(answerButtonWidth);
		buttonDrop.setMinimumWidth(answerButtonWidth);
		buttonDrop.setMaxHeight(answerButtonHeight);
		buttonDrop.setMinimumHeight(answerButtonHeight);
		// The decline click is recorded with Tracker before PhoneUtils is asked to end the call.
		buttonDrop.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				Tracker.trackCallDropClick(context);
				PhoneUtils.endCall(context);
			}
		});
		LayoutParams buttonParams = new LayoutParams(answerButtonWidth, answerButtonHeight);
		// Decline sits bottom-right; answer is mirrored at bottom-left.
		buttonParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		buttonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		buttonParams.setMargins(buttonsOffsetHor, buttonsOffsetVert, buttonsOffsetHor, buttonsOffsetVert);
		addView(buttonDrop, buttonParams);
		
		// Add answer button
		ImageButton buttonAnswer = new ImageButton(context);
		buttonAnswer.setBackgroundResource(R.drawable.answer_button_selector);
		buttonAnswer.setScaleType(ScaleType.CENTER_INSIDE);
		buttonAnswer.setMaxWidth(answerButtonWidth);
		buttonAnswer.setMinimumWidth(answerButtonWidth);
		buttonAnswer.setMaxHeight(answerButtonHeight);
		buttonAnswer.setMinimumHeight(answerButtonHeight);
		buttonAnswer.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				Tracker.trackCallAnswerClick(context);
				// NEW_TASK is required to start an activity from a non-activity context, and
				// CLEAR_TASK takes effect only together with it. Together they start
				// AcceptCallActivity in a fresh task that is kept out of recents.
				Intent intent = new Intent(context, AcceptCallActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
				          Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS |
				          Intent.FLAG_ACTIVITY_CLEAR_TASK);
				context.startActivity(intent);
			}
		});
		buttonParams = new LayoutParams(answerButtonWidth, answerButtonHeight);
		buttonParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		buttonParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		buttonParams.setMargins(buttonsOffsetHor, buttonsOffsetVert, buttonsOffsetHor, buttonsOffsetVert);
		
		addView(buttonAnswer, buttonParams);
	}
	
	/**
	 * Decodes in two passes. The first pass sets inJustDecodeBounds, so only the dimensions are
	 * read. The stream is then reopened because that first decode consumes it. Any exception, such
	 * as a URI that cannot be opened, leaves the result null.
	 */
	protected Drawable getByUri(Uri uri)
	{					
		Drawable drawable = null;
		Bitmap bitmap = null;
		BitmapFactory.Options options = null;
		try
		{	
			options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			options.inScaled = false;
			
	        InputStream stream = context.getContentResolver().openInputStream(uri);
	        BitmapFactory.decodeStream(stream, null, options);
	        stream.close();
	        int height = options.outHeight;
	        int width = options.outWidth;
	        
	        int scale = 1;
	        int targetHeight = UiUtils.screenHeight(context);
	        int targetWidth = UiUtils.screenWidth(context);
	        
	        // Halves while both halves stay at or above the screen size. For a 4320x7680 image on
	        // a 1080x1920 screen: 2160x3840 (scale 2), then 1080x1920 (scale 4), then 540 < 1080
	        // stops, so inSampleSize is 4. For 4000x3000, 1500 < 1920 stops at once and the scale
	        // stays 1.
	        while (true)
	        {
	            if (width / 2 < targetWidth || height / 2 < targetHeight)
	                break;
	            width /= 2;
	            height /= 2;
	            scale *= 2;
	        }
	        
	        options = new BitmapFactory.Options();
            options.inSampleSize = scale;
            options.inScaled = false;
			
			stream = context.getContentResolver().openInputStream(uri);
			bitmap = BitmapFactory.decodeStream(stream, null, options);
			stream.close();
			drawable = new BitmapDrawable(context.getResources(), bitmap);
		}
		catch (Exception e)
		{	
		}
		
		return drawable;		
	}
	
	/**
	 * Does nothing while an overlay is already shown. TYPE_SYSTEM_ERROR places the window above
	 * ordinary apps. SHOW_WHEN_LOCKED and DISMISS_KEYGUARD let it appear over the lock screen.
	 * TRANSLUCENT lets the partly transparent strip blend.
	 */
	public static void showView(Context context, final ContactInfo contactInfo)
	{
		if(instance == null)
		{
			wm = (WindowManager)context.getSystemService(Service.WINDOW_SERVICE);
			WindowManager.LayoutParams params = new WindowManager.LayoutParams();
			
			params.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
			params.width = WindowManager.LayoutParams.MATCH_PARENT;
			params.height = WindowManager.LayoutParams.MATCH_PARENT;
			params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
			params.format = PixelFormat.TRANSLUCENT;
		
			params.flags = WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
					| WindowManager.LayoutParams.FLAG_FULLSCREEN
					| WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
					| WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD;
			
			instance = new AcceptCallView(context, contactInfo);
		
			try
			{
				wm.addView(instance, params);
			}
			catch(RuntimeException e)
			{
				instance = null;
				throw e;
			}
			
			Tracker.trackShowOnCall(context);
		}
	}
	
	/**
	 * Clearing instance lets the next showView build a fresh view for the next caller's contact
	 * info.
	 */
	public static void hide()
	{
		if(instance != null && wm != null)
		{
			wm.removeView(instance);
			instance = null;
		}
	}
}
