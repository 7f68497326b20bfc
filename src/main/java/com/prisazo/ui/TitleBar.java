/*
 * Builds the app's title bar: a bar in UiUtils.TITLE_BAR_COLOR with the launcher logo pinned left,
 * a menu button pinned right, and the app name drawn centered in onDraw. The constructor reads the
 * screen width and bar height from UiUtils once and sizes the title paint from them. onDraw
 * depends on measureText having run in the constructor, because it uses the paint that measureText
 * creates. Pressing the menu button opens a PopupDialog built on the Activity kept in context.
 */
package com.prisazo.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.prisazo.app.R;

public class TitleBar extends RelativeLayout {

	/**
	 * This is the full screen width taken at construction, not the view's measured width, so text
	 * centering assumes the bar spans the screen.
	 */
	protected int bar_width;
	protected int bar_height;
	
	protected String titleText;
	protected Paint textPaint;
	protected float textSize;
	protected Activity context; // required for dialogs
	protected ImageView imgLogo;

	public int getPreferedHeight() {
		return bar_height;
	}

	/**
	 * Returns the MATCH_PARENT layout constant, not a pixel count.
	 */
	public int getPreferedWidth() {
		return LayoutParams.MATCH_PARENT;
	}
	
	public TitleBar (Activity context) {
		super (context);
		titleText = context.getResources().getString (R.string.app_name);
		setPadding (0, 0, 0, 0);
		bar_width = UiUtils.screenWidth(context);
		bar_height = UiUtils.menuBarHeight (context);
		this.context = context;
		setBackgroundColor(UiUtils.TITLE_BAR_COLOR );
		measureText ();
		
		// logo
		imgLogo = new ImageView (context);
		imgLogo.setImageResource (R.drawable.ic_launcher);
		imgLogo.setScaleType (ImageView.ScaleType.CENTER_INSIDE);
		imgLogo.setMinimumHeight (bar_height);
		imgLogo.setMaxHeight (bar_height);
		imgLogo.setMinimumWidth (bar_height);
		imgLogo.setMaxWidth (bar_height);
		imgLogo.setFocusable (false);
		imgLogo.setFocusableInTouchMode (false);
		// The logo and the button are both squares of bar_height on each side, so each fills the
		// bar's full height.
		LayoutParams imgLp = new LayoutParams (bar_height, bar_height);
		imgLp.addRule (ALIGN_PARENT_LEFT);
		addView (imgLogo, imgLp);
		
		// menu button
		MenuButton btnMenu = new MenuButton (context);
		btnMenu.setMinimumWidth (bar_height);
		btnMenu.setMaxWidth (bar_height);
		btnMenu.setMinimumHeight (bar_height);
		btnMenu.setMaxHeight (bar_height);
		LayoutParams menuLp = new LayoutParams (bar_height, bar_height);
		menuLp.addRule (ALIGN_PARENT_RIGHT);
		addView (btnMenu, menuLp);
	}

	private void measureText () {
		textPaint = new Paint ();
		textPaint.setColor (Color.rgb (0xd6, 0xe3, 0xec));
		textSize = 1;
		textPaint.setTypeface (Typeface.DEFAULT);
		textPaint.setTextSize (textSize);
		textPaint.setAntiAlias (true);

		// The text size starts at 1 and grows in steps of 0.1 until the title reaches 80% of the
		// screen width or its line height reaches half the bar height, whichever comes first.
		float title_width = 0.80f * bar_width;
		float title_height = 0.50f * bar_height;
		while (textPaint.measureText (titleText) < title_width &&
			   (textPaint.descent () - textPaint.ascent ()) < title_height) {
			textPaint.setTextSize (textSize);
			textSize += 0.1;
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Ascent is negative, so subtracting the average of ascent and descent puts the text's
		// vertical middle at the bar's middle. For example, height 90, ascent -20 and descent 5
		// give 45 + 7.5 + 1.8 = 54.3, drawn at 54. The 2% term moves the text slightly down.
		int xPos = (int) ((bar_width - textPaint.measureText(titleText)) / 2);
		int yPos = (int) ((bar_height * 0.5) - ((textPaint.ascent() + textPaint.descent()) / 2) + (bar_height * 0.02));
		canvas.drawText(titleText, xPos, yPos, textPaint);
	}
	
	private class MenuButton extends ImageView implements OnTouchListener {

		public MenuButton(Context context) {
			super(context);
			setOnTouchListener (this);
			setScaleType (ScaleType.CENTER_INSIDE);
			setBackgroundResource (R.drawable.menu);
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Acts only on ACTION_DOWN but returns true for every event, so the whole gesture is
			// handled here.
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				doAction ();
			}
			return true;
		}
		
		protected void doAction () {
			PopupDialog dialog = new PopupDialog (context);
			dialog.show ();
		}
	}
}
