/*
 * Checks the wallpaper under Robolectric with native graphics: its manifest registration, resource
 * ids, drawing in both orientations, frame scheduling, settings changes reaching a running engine,
 * face scaling and the wrap-around of the second hand. Drawn frames are checked by sampling pixels
 * at polar positions around the face centre. Every engine comes from the shared helper, which also
 * sizes its surface. All tests share the application context and its preferences file.
 */
package com.dalmero.live.clocks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.WallpaperInfo;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.PreferenceActivity;
import android.service.wallpaper.WallpaperService;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Calendar;
import java.util.List;
import java.util.TreeMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StarFieldsShowTest {
	/**
	 * Opaque ARGB colours expected at the sampled pixels: the two backgrounds, two face colours
	 * and the three hand colours.
	 */
	private static final int BLUE = 0xFF000080, GREEN = 0xFF006400, WHITE = 0xFFFFFFFF, CYAN = 0xFF99FFFF,
			HOUR = 0xFF000000, MINUTE = 0xFFFF00FF, SECOND = 0xFFFF4500;
	private final Context context = RuntimeEnvironment.getApplication();

	/**
	 * Builds the service, asks it for an engine and sizes that engine's surface, because the face
	 * size and position depend on the surface dimensions.
	 */
	private static StarFieldsShow.StarFieldsEngine engine(int width, int height) {
		StarFieldsShow.StarFieldsEngine e =
				(StarFieldsShow.StarFieldsEngine) Robolectric.setupService(StarFieldsShow.class).onCreateEngine();
		e.onSurfaceChanged(e.getSurfaceHolder(), PixelFormat.RGBA_8888, width, height);
		return e;
	}

	/** Draws within one second, so that the time returned is the one that the hands show. */
	private static Calendar draw(StarFieldsShow.StarFieldsEngine e, Bitmap frame) {
		Calendar t;
		// Draws again whenever the second changes between reading the time and finishing the draw;
		// for example, reading 12:00:59 and finishing at 12:01:00 repeats the draw, so t matches
		// the hands.
		do {
			t = Calendar.getInstance();
			e.drawScreen(new Canvas(frame));
		} while (Calendar.getInstance().get(Calendar.SECOND) != t.get(Calendar.SECOND));
		return t;
	}

	/** The pixel that lies d face pixels (of the face's 640) from its centre, deg clockwise from 12. */
	private static int at(Bitmap frame, StarFieldsShow.StarFieldsEngine e, double deg, double d) {
		// k scales the face's 640-pixel artwork to its drawn width, so a 360-pixel face gives k =
		// 0.5625 and d = 200 lands 112.5 pixels out; screen y grows downward, hence the minus
		// before cos.
		double r = Math.toRadians(deg), k = e.minFon.getWidth() / 640.0;
		return frame.getPixel((int) Math.round(StarFieldsShow.hPos + d * k * Math.sin(r)),
				(int) Math.round(StarFieldsShow.vPos - d * k * Math.cos(r)));
	}

	@Test
	public void pickerListsTheWallpaperWithItsSettings() throws Exception {
		PackageManager pm = context.getPackageManager();
		List<ResolveInfo> found = pm.queryIntentServices(
				new Intent(WallpaperService.SERVICE_INTERFACE), PackageManager.GET_META_DATA);
		// Exactly one wallpaper service must be declared, and binding to it requires
		// BIND_WALLPAPER.
		assertEquals(1, found.size());
		assertEquals(Manifest.permission.BIND_WALLPAPER, found.get(0).serviceInfo.permission);
		WallpaperInfo info = new WallpaperInfo(context, found.get(0));
		assertEquals(StarFieldsShow.class.getName(), info.getServiceName());
		assertEquals(context.getString(R.string.wallp_name), info.loadLabel(pm).toString());
		assertEquals(StarFieldsSettings.class.getName(), info.getSettingsActivity());
		assertNotNull(info.loadThumbnail(pm));
	}

	@Test
	public void packagedResourcesHaveTheIdsOfR() throws Exception {
		Resources res = context.getResources();
		// Walks each nested R type and checks that every id resolves to the same type and entry
		// name in the packaged resources.
		for (Class<?> type : R.class.getClasses()) {
			for (Field f : type.getFields()) {
				// The fields are static, so no instance is passed.
				int id = f.getInt(null);
				assertEquals(type.getSimpleName() + "/" + f.getName(),
						res.getResourceTypeName(id) + "/" + res.getResourceEntryName(id));
			}
		}
	}

	@Test
	public void clockShowsTheCurrentTimeInPortraitAndLandscape() {
		// The same screen is tried in portrait and in landscape.
		for (int[] size : new int[][] {{720, 1280}, {1280, 720}}) {
			StarFieldsShow.StarFieldsEngine e = engine(size[0], size[1]);
			Bitmap frame = Bitmap.createBitmap(size[0], size[1], Bitmap.Config.ARGB_8888);
			Calendar t = draw(e, frame);
			// The background covers the whole screen; in portrait only once it is turned.
			assertEquals(BLUE, frame.getPixel(0, 0));
			assertEquals(BLUE, frame.getPixel(size[0] - 1, size[1] - 1));
			assertEquals(WHITE, at(frame, e, 45, 310));
			// Hours take 30 degrees each from Calendar.HOUR (0 to 11), and minutes and seconds
			// take 6 each, so 3:15:40 samples the hands at 90, 90 and 240 degrees.
			assertEquals(HOUR, at(frame, e, 30 * t.get(Calendar.HOUR), 100));
			assertEquals(MINUTE, at(frame, e, 6 * t.get(Calendar.MINUTE), 200));
			assertEquals(SECOND, at(frame, e, 6 * t.get(Calendar.SECOND), 280));
		}
	}

	@Test
	public void onlyAVisibleEngineKeepsAFrameQueued() {
		StarFieldsShow.StarFieldsEngine e = engine(720, 1280);
		ShadowLooper main = shadowOf(Looper.getMainLooper());
		e.onVisibilityChanged(true);
		// Becoming visible queues the next frame 10 ms ahead, and running that frame queues
		// another 10 ms on, so the redraw loop keeps itself going.
		assertEquals(SystemClock.uptimeMillis() + 10, main.getNextScheduledTaskTime().toMillis());
		main.idleFor(Duration.ofMillis(10));
		assertEquals(SystemClock.uptimeMillis() + 10, main.getNextScheduledTaskTime().toMillis());
		e.onVisibilityChanged(false);
		// Duration.ZERO means nothing is queued: hiding, losing the surface or destroying the
		// engine each drops the pending frame, even right after the engine became visible again.
		assertEquals(Duration.ZERO, main.getNextScheduledTaskTime());
		e.onVisibilityChanged(true);
		e.onSurfaceDestroyed(e.getSurfaceHolder());
		assertEquals(Duration.ZERO, main.getNextScheduledTaskTime());
		e.onVisibilityChanged(true);
		e.onDestroy();
		assertEquals(Duration.ZERO, main.getNextScheduledTaskTime());
	}

	@Test
	public void settingsScreenChangesTheRunningClock() {
		StarFieldsShow.StarFieldsEngine e = engine(720, 1280);
		// The settings change after the engine exists, so the engine must pick up changes while it
		// runs and not only when it is created.
		PreferenceActivity settings = Robolectric.setupActivity(StarFieldsSettings.class);
		((ListPreference) settings.findPreference("listPref")).setValue("2");
		((ListPreference) settings.findPreference("listPref1")).setValue("1");
		((CheckBoxPreference) settings.findPreference("secondHand")).setChecked(false);
		((ListPreference) settings.findPreference("align1")).setValue("1");
		((ListPreference) settings.findPreference("align2")).setValue("0");
		((ListPreference) settings.findPreference("size")).setValue("2");
		// The TreeMap sorts the keys so the stored map compares as one fixed string; list values
		// stay strings and the checkbox stores a boolean.
		assertEquals("{align1=1, align2=0, listPref=2, listPref1=1, secondHand=false, size=2}",
				new TreeMap<>(context.getSharedPreferences(StarFieldsShow.SHARED_PREFS_NAME, Context.MODE_PRIVATE).getAll()).toString());

		Bitmap frame = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
		Calendar t = draw(e, frame);
		// Background "1" must reach the bottom-left corner in green.
		assertEquals(GREEN, frame.getPixel(0, 1279));
		// With size "2" the face side is 640 / koeff / 2, truncated; if koeff were 1 it would be
		// 320.
		assertEquals((int) (640 / StarFieldsShow.koeff / 2), e.minFon.getWidth());
		// The face touches the right and top edges.
		assertEquals(CYAN, frame.getPixel(719, StarFieldsShow.vPos));
		assertEquals(CYAN, frame.getPixel(StarFieldsShow.hPos, 0));
		// No second hand: the face shows where it would be.
		assertEquals(CYAN, at(frame, e, 6 * t.get(Calendar.SECOND), 280));
	}

	@Test
	public void faceShrinksToFitANarrowScreen() {
		// A 640-pixel face cannot fit a 480-pixel width, so it must shrink to the width, with one
		// pixel of slack for rounding in the scale.
		int side = engine(480, 800).minFon.getWidth();
		assertTrue(side <= 480 && side >= 479);
	}

	@Test
	public void aFullTurnIsDrawnAsZero() {
		SecondSt second = new SecondSt(BitmapFactory.decodeResource(context.getResources(), R.drawable.minutestr));
		// 60 seconds at 6 degrees each is a full turn of 360 degrees, which Render must bring back
		// to 0.
		second.Sync(60);
		// A small throwaway canvas is enough, since the render only has to run the step that
		// settles the angle.
		second.Render(new Canvas(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
		assertEquals(0f, second.angle, 0);
	}
}
