/*
 * Exercises MainActivity's job list through button clicks, long presses, menu items and dialogs.
 * After each step it checks both the adapter and the TBLJOB and TBLTASK tables. The start data
 * holds three sample jobs. Also covers the font-size setting, the runtime permission request and
 * the analytics trackers. count and position are reused by TaskActivityTest.
 */
package com.obrovan.justcheck;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.preference.ListPreference;
import android.util.TypedValue;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	/**
	 * Counts the table's rows that match where, with values bound to its ? marks in order; a null
	 * where counts every row.
	 */
	static long count(String table, String where, String... values) {
		return DatabaseUtils.queryNumEntries(MainActivity.db, table, where, values);
	}

	/**
	 * Returns the adapter position of the first job whose name equals jobName, or -1 when none
	 * does, so callers can assert a job is gone.
	 */
	static int position(MainActivity main, String jobName) {
		for (int i = 0; i < main.m_adapter.getCount(); i++)
			if (main.m_adapter.getItem(i).getJobName().equals(jobName)) return i;
		return -1;
	}

	@Test
	public void addButtonAddsTheTypedJobAndCancelAddsNothing() throws Exception {
		MainActivity main = Host.startMain();
		Host.addJob(main, "Laundry");
		// Three sample jobs plus the added one make 4, both here and in TBLJOB.
		assertEquals(4, main.m_adapter.getCount());
		assertTrue(position(main, "Laundry") >= 0);
		assertEquals(1, count("TBLJOB", "JOB_NAME = ?", "Laundry"));

		main.findViewById(R.id.buttonAddJob).performClick();
		Host.type("Not added");
		// Cancel must discard the typed name, so both counts stay at 4.
		Host.press(AlertDialog.BUTTON_NEGATIVE);
		assertEquals(4, main.m_adapter.getCount());
		assertEquals(4, count("TBLJOB", null));
	}

	@Test
	public void longPressUpdateRenamesAndDeleteRemovesTheJobWithItsTasks() throws Exception {
		MainActivity main = Host.startMain();
		ListView list = main.findViewById(R.id.listJob);
		Host.row(list, position(main, "Grocery shopping")).performLongClick();
		Host.type("Weekly shopping");
		// On the long-press dialog the neutral button renames the job and the positive button
		// deletes it.
		Host.press(AlertDialog.BUTTON_NEUTRAL);
		assertTrue(position(main, "Weekly shopping") >= 0);
		assertEquals(1, count("TBLJOB", "JOB_NAME = ?", "Weekly shopping"));

		Host.row(list, position(main, "Morning routine")).performLongClick();
		Host.press(AlertDialog.BUTTON_POSITIVE);
		assertEquals(-1, position(main, "Morning routine"));
		assertEquals(2, count("TBLJOB", null));
		// Deleting Morning routine leaves TBLTASK empty, so every sample task belonged to it;
		// TBLJOB drops from 3 to 2.
		assertEquals(0, count("TBLTASK", null));
		// A confirm dialog after the last row was deleted.
		Host.menu(main, R.id.action_deleteAll, AlertDialog.BUTTON_NEGATIVE);
		// Both remaining jobs survive the dialog's No.
		assertEquals(2, main.m_adapter.getCount());
	}

	@Test
	public void sortButtonsOrderJobsByName() throws Exception {
		MainActivity main = Host.startMain();
		main.findViewById(R.id.buttonSortasc).performClick();
		assertEquals("[Grocery shopping, Morning routine, Travel packing]", main.m_adapter.getItems().toString());
		main.findViewById(R.id.buttonSortdesc).performClick();
		assertEquals("[Travel packing, Morning routine, Grocery shopping]", main.m_adapter.getItems().toString());
	}

	@Test
	public void deleteAllEmptiesBothTablesOnYesOnly() throws Exception {
		MainActivity main = Host.startMain();
		// No must keep all three jobs; only Yes empties the list and both tables and shows the
		// toast.
		Host.menu(main, R.id.action_deleteAll, AlertDialog.BUTTON_NEGATIVE);
		assertEquals(3, main.m_adapter.getCount());
		Host.menu(main, R.id.action_deleteAll, AlertDialog.BUTTON_POSITIVE);
		assertEquals(main.getString(R.string.text_toast_delete_all), Host.toast());
		assertEquals(0, main.m_adapter.getCount());
		assertEquals(0, count("TBLJOB", null) + count("TBLTASK", null));
	}

	@Test
	public void privacyPolicyOpensItsAddress() throws Exception {
		MainActivity main = Host.startMain();
		shadowOf(main).clickMenuItem(R.id.action_privacy_policy);
		Intent view = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(Uri.parse("http://policy.example/privacy-policy.html"), view.getData());
	}

	@Test
	public void chosenFontSizeShowsAsSummaryAndSizesJobRows() throws Exception {
		MainActivity main = Host.startMain();
		shadowOf(main).clickMenuItem(R.id.action_settings);
		Intent started = shadowOf(main).getNextStartedActivity();
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, started).setup().get();
		ListPreference fontSize = (ListPreference) settings.findPreference("flashsize");
		assertEquals("Medium", fontSize.getSummary());
		ListView prefs = settings.getListView();
		shadowOf(prefs).populateItems();
		// The first settings row is the font size entry. Picking choice 2 in its dialog must turn
		// the summary from Medium to Large.
		prefs.performItemClick(prefs.getChildAt(0), 0, 0);
		Host.idle();
		ListView choices = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
		shadowOf(choices).populateItems();
		choices.performItemClick(choices.getChildAt(2), 2, 2);
		Host.idle();
		assertEquals("Large", fontSize.getSummary());

		TextView name = Host.row(main.findViewById(R.id.listJob), 0).findViewById(R.id.textJobName);
		// Large gives job names 20 sp, which applyDimension turns into pixels for this display;
		// 0.01 absorbs float rounding.
		assertEquals(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 20,
				main.getResources().getDisplayMetrics()), name.getTextSize(), 0.01);
	}

	@Test
	public void menuChoiceRequestsEachMissingPermission() throws Exception {
		MainActivity main = Host.startMain();
		// With GET_ACCOUNTS already granted, the request must ask for READ_EXTERNAL_STORAGE alone,
		// with request code 1.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.GET_ACCOUNTS);
		shadowOf(main).clickMenuItem(R.id.action_privacy_policy);
		ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
		assertEquals("[" + Manifest.permission.READ_EXTERNAL_STORAGE + "]", Arrays.toString(request.requestedPermissions));
		assertEquals(1, request.requestCode);
	}

	@Test
	public void getTrackerBuildsOneTrackerPerName() {
		JustCheckAnalytics app = (JustCheckAnalytics) RuntimeEnvironment.getApplication();
		// Trackers are kept per name: the same name returns the same object, another name a
		// different one.
		assertSame(app.getTracker(JustCheckAnalytics.TrackerName.APP_TRACKER),
				app.getTracker(JustCheckAnalytics.TrackerName.APP_TRACKER));
		assertNotSame(app.getTracker(JustCheckAnalytics.TrackerName.APP_TRACKER),
				app.getTracker(JustCheckAnalytics.TrackerName.GLOBAL_TRACKER));
	}
}
