/*
 * Static sizing helpers that take display metrics and derive the heights of the bar, the popup
 * offset, the service view and the list. "Screen height" here always excludes the status bar, so
 * these parts together fit the space below it.
 */
package com.prisazo.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

public class UiUtils {
	public final static int ACTIVITY_BACKGROUND = Color.WHITE;
	public final static int TITLE_BAR_COLOR 	= Color.rgb(73, 140, 167);
	
	public static int screenWidth (Context context) {
		return context.getResources ().getDisplayMetrics ().widthPixels;
	}

	public static int screenHeight (Context context) {
		return context.getResources ().getDisplayMetrics ().heightPixels - getStatusBarHeight (context);
	}

	public static float screenDensity (Context context) {
		return context.getResources ().getDisplayMetrics ().density;
	}
	
	/**
	 * Takes the larger of 6% of the usable height and 45 dp in pixels. For example, 1200 px at
	 * density 2 gives max(72, 90) = 90.
	 */
	public static int menuBarHeight (Context context) {
		int min_height_dp = 45; // bar height should be min that value
		float height_percent = 0.06f;
		
		return (int) Math.max (screenHeight(context) * height_percent, min_height_dp * screenDensity(context));
	}
	
	public static int popupDialogY (Context context) {
		// Places the popup just below the bar, for example 90 × 1.1 = 99 px.
		return (int) (menuBarHeight (context) * 1.1);
	}
	
	public static int enableServiceViewHeight (Context context) {
		return (int) (0.2f * screenHeight (context));
	}
	
	/**
	 * With a usable height of 1200 px and a 90 px bar, 1200 - 90 - 240 = 870 px remain for the
	 * list.
	 */
	public static int actionsListViewHeight (Context context) {
		return screenHeight (context) 
						- menuBarHeight (context) 
						- enableServiceViewHeight (context);
	}
	
	public static int getStatusBarHeight (Context context) { 
		int result = 0;
		int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		// getIdentifier returns 0 when the dimen is not found, so the height then stays 0.
		if (resourceId > 0) {
		    result = context.getResources().getDimensionPixelSize(resourceId);
		}
		return result;
	} 
	
	public float measureTextSize(String text, int maxWidth, int maxHeight) {
		Paint textPaint = new Paint ();
		float textSize = 1;
		
		textPaint.setTypeface (Typeface.DEFAULT);
		textPaint.setTextSize (textSize);
		textPaint.setAntiAlias (true);

		// The loop stops at the first size that breaks either bound. Subtracting 0.1 returns the
		// last size that passed, or 0.9 if size 1 already fails.
		while (textPaint.measureText (text) < maxWidth &&
			   (textPaint.descent () - textPaint.ascent ()) < maxHeight) {
			textSize += 0.1;
			textPaint.setTextSize (textSize);
		}
		
		return textSize - 0.1f;
	}
	
}
