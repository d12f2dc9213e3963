/*
 * Drives one frame from start to end. The wallpaper service is found through the PackageManager
 * query, and each -D choice is written through the real settings activity so it lands in the
 * shared preferences file. A fresh engine is then sized, made visible and asked to draw into an
 * offscreen bitmap, which is saved as a PNG. The hand angles are read back from the engine's
 * fields afterwards to print the time shown.
 */
package com.dalmero.live.clocks;

import android.app.WallpaperInfo;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.service.wallpaper.WallpaperService;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The host's part, as Android plays it, under Robolectric: lists the wallpaper as the picker
 * does, sets the choices given as -D properties through the settings screen, starts the engine
 * on a surface and saves the frame it draws. Started by the README's start command; the test
 * command leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StarFieldsHost {
	/**
	 * Pairs each -D property name with the preference key it sets on the settings screen; for
	 * example -Dface=2 sets listPref to "2".
	 */
	private static final String[][] CHOICES = {{"face", "listPref"}, {"background", "listPref1"},
			{"secondHand", "secondHand"}, {"horizontal", "align1"}, {"vertical", "align2"}, {"size", "size"}};

	@Test
	public void start() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		PackageManager pm = context.getPackageManager();
		// Takes the first service that answers the wallpaper intent; get(0) throws if the manifest
		// declares none.
		WallpaperInfo info = new WallpaperInfo(context, pm.queryIntentServices(
				new Intent(WallpaperService.SERVICE_INTERFACE), PackageManager.GET_META_DATA).get(0));
		System.out.println("Wallpaper: " + info.loadLabel(pm) + ", settings: " + info.getSettingsActivity());

		PreferenceActivity settings = Robolectric.setupActivity(StarFieldsSettings.class);
		for (String[] choice : CHOICES) {
			String value = System.getProperty(choice[0]);
			// An unset property leaves the preference at whatever value is already stored.
			if (value == null) continue;
			Preference pref = settings.findPreference(choice[1]);
			// Any key that is not a ListPreference is taken as a checkbox, and parseBoolean reads
			// anything other than "true" (in any case) as false.
			if (pref instanceof ListPreference) ((ListPreference) pref).setValue(value);
			else ((CheckBoxPreference) pref).setChecked(Boolean.parseBoolean(value));
		}

		// Defaults to a 720x1280 portrait screen, and the value must have the WIDTHxHEIGHT form so
		// that both parts parse.
		String[] screen = System.getProperty("screen", "720x1280").split("x");
		int width = Integer.parseInt(screen[0]), height = Integer.parseInt(screen[1]);
		StarFieldsShow.StarFieldsEngine engine =
				(StarFieldsShow.StarFieldsEngine) Robolectric.setupService(StarFieldsShow.class).onCreateEngine();
		// The surface is sized before drawing so the engine lays out and scales the face for this
		// width and height.
		engine.onSurfaceChanged(engine.getSurfaceHolder(), PixelFormat.RGBA_8888, width, height);
		engine.onVisibilityChanged(true);
		Bitmap frame = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		// Draws straight into the bitmap's canvas rather than the surface, so the saved PNG holds
		// exactly the engine's frame.
		engine.drawScreen(new Canvas(frame));
		File png = new File("target/clock.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			frame.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// Turns hand angles back into clock values at 30 degrees per hour and 6 per minute or
		// second; the cast applies before the integer division, so an hour hand at 95.4 degrees
		// prints 95 / 30 = 03.
		System.out.printf("Time shown: %02d:%02d:%02d%nFrame: %s%n", (int) engine.hourStrel.angle / 30,
				(int) engine.minStrel.angle / 6, (int) engine.secStrel.angle / 6, png.getAbsolutePath());
	}
}
