/*
 * Checks two UiUtils computations. The actions list gets exactly the screen height left after the
 * status bar, menu bar and power switch. measureTextSize picks the largest size, to a 0.1 step, at
 * which a text fits both bounds.
 */
package com.prisazo.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Paint;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UiUtilsTest
{
	@Test
	public void actionsListTakesTheHeightLeftUnderTheBarAndSwitch()
	{
		Context context = RuntimeEnvironment.getApplication();
		assertTrue(UiUtils.getStatusBarHeight(context) > 0);
		// For example, 800 screen pixels minus a 24 status bar, a 56 menu bar and a 120 switch
		// leaves 600.
		int left = context.getResources().getDisplayMetrics().heightPixels - UiUtils.getStatusBarHeight(context)
				- UiUtils.menuBarHeight(context) - UiUtils.enableServiceViewHeight(context);
		assertEquals(left, UiUtils.actionsListViewHeight(context));
	}
	
	@Test
	public void measuredTextSizeFitsTheBounds()
	{
		float size = new UiUtils().measureTextSize("Incoming call", 200, 40);
		Paint paint = new Paint();
		paint.setTextSize(size);
		assertTrue(paint.measureText("Incoming call") < 200);
		assertTrue(paint.descent() - paint.ascent() < 40);
		paint.setTextSize(size + 0.1f);
		assertTrue(paint.measureText("Incoming call") >= 200 || paint.descent() - paint.ascent() >= 40);
	}
}
