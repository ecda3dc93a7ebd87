/*
 * Launches the app's launcher activity with the server running, as a device would at start. It
 * waits three seconds, prints the text shown and saves a PNG of the screen. The launcher is found
 * from the manifest's MAIN/LAUNCHER filter, so the test follows whatever activity is declared
 * there. print walks the view tree depth first and skips any view that is not visible, together
 * with its children.
 */
package com.ao;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (README): the backend stand-in runs, the host (Robolectric) launches the app's launcher
 * activity as a device would, and the screen is printed as text and written to target/screens/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Start extends Harness {

	@Test
	public void launch() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(app.getPackageName());
		// The launcher activity is resolved from the manifest, not named in the test.
		ResolveInfo launcher = app.getPackageManager().resolveActivity(main, 0);
		Class<? extends Activity> cls = Class.forName(launcher.activityInfo.name).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(cls, main).setup().get();
		long until = System.currentTimeMillis() + 3000;
		// Runs the main looper for three seconds of real time, so timers and server replies
		// handled at start are processed before capture.
		waitUntil(() -> System.currentTimeMillis() > until);
		View root = activity.getWindow().getDecorView();
		System.out.println("== " + launcher.activityInfo.name + " ==");
		print(root);
		// 720x1280 pixels is the 360x640dp screen from the qualifiers at xhdpi's scale of 2.
		root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 720, 1280);
		Bitmap bmp = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bmp));
		// The path is relative to the working directory the tests run in.
		File out = new File("target/screens/start.png");
		out.getParentFile().mkdirs();
		try (FileOutputStream fo = new FileOutputStream(out)) {
			bmp.compress(Bitmap.CompressFormat.PNG, 100, fo);
		}
		System.out.println("screen: " + out.getAbsolutePath());
	}

	private static void print(View v) {
		// An invisible or gone view hides its whole subtree, so none of that text is printed.
		if (v.getVisibility() != View.VISIBLE)
			return;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0)
			System.out.println(((TextView) v).getText());
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				print(((ViewGroup) v).getChildAt(i));
	}
}
