/*
 * Prints rather than checks. It resolves the launcher activity from the package manager's launch
 * intent, runs it through setup, drains the main looper and writes the content view tree to
 * standard output, one line per view with class, size and any text. Nothing is asserted, so it
 * fails only when the activity cannot be found or built.
 */
package com.prisazo.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start: runs the manifest's launcher activity in Robolectric, the Android host here, and
 * prints what its screen shows. Its name keeps `mvn test` from running it; run it alone with
 * `mvn -q test -Dtest=StartApp`.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp
{
	@Test
	public void start() throws Exception
	{
		Context app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// asSubclass throws ClassCastException if the launcher class is not an Activity.
		Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
		// Drains posted work so the printed sizes and texts reflect the settled screen.
		shadowOf(Looper.getMainLooper()).idle();
		
		System.out.println("Screen of " + launcher.getSimpleName() + ", title \"" + activity.getTitle() + "\":");
		print(activity.findViewById(android.R.id.content), "  ");
	}
	
	private static void print(View view, String indent)
	{
		String line = indent + view.getClass().getSimpleName() + " " + view.getWidth() + "x" + view.getHeight();
		if(view instanceof TextView)
		{
			line += " \"" + ((TextView)view).getText() + "\"";
		}
		System.out.println(line);
		if(view instanceof ViewGroup)
		{
			for(int i = 0; i < ((ViewGroup)view).getChildCount(); i++)
			{
				// Each level adds two spaces, so the content view's children print with four.
				print(((ViewGroup)view).getChildAt(i), indent + "  ");
			}
		}
	}
}
