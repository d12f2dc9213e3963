/*
 * Opens the wallpaper's settings screen, naming the preferences file before inflating
 * star_settings, so each preference loads and saves its value there.
 */
package com.dalmero.live.clocks;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * Экран настроек обоев: пишет выбор пользователя в StarFieldsShow.SHARED_PREFS_NAME.
 */
public class StarFieldsSettings extends PreferenceActivity {

	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		getPreferenceManager().setSharedPreferencesName(StarFieldsShow.SHARED_PREFS_NAME);
		addPreferencesFromResource(R.xml.star_settings);
	}
}
