package com.obrovan.justcheck;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * Settings screen opened from both menus. It holds the "flashsize" font size read by JobAdapter
 * and TaskAdapter; DisplaySelectedListPreference shows the chosen entry as its summary.
 */
public class SettingsActivity extends PreferenceActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preferences);
	}
}
