/*
 * Runs the Drive save and load flows end to end. A menu choice yields the Drive activity's intent,
 * signIn launches that activity and answers its sign-in request, and for loads the picker's answer
 * is fed back by hand. Only then is the load activity's result handed to MainActivity. Saved files
 * end up in the app's "drive" directory, which the tests list to see what was stored. Each test
 * starts through Host.startMain, which resets MainActivity's statics.
 */
package com.obrovan.justcheck;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.ProgressBar;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.internal.zzp;
import com.google.android.gms.drive.Drive;
import com.google.android.gms.drive.DriveId;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

/** The host answers Google sign-in and the Drive app's picker, as neither is on this machine. */
@RunWith(RobolectricTestRunner.class)
public class DriveTest {
	/**
	 * Confirms the menu item's dialog with its positive button and returns the intent the activity
	 * then started. Robolectric records that intent but does not launch it, so callers build the
	 * activity from it.
	 */
	private static Intent choose(MainActivity main, int menuItem) {
		Host.menu(main, menuItem, AlertDialog.BUTTON_POSITIVE);
		return shadowOf(main).getNextStartedActivity();
	}

	/** The account that the sign-in screen answers with: signed in, both Drive scopes granted. */
	private static GoogleSignInAccount account() throws Exception {
		return GoogleSignInAccount.zaa("{expirationTime:'0', obfuscatedIdentifier:'1', grantedScopes:['"
				+ Drive.SCOPE_FILE.getScopeUri() + "','" + Drive.SCOPE_APPFOLDER.getScopeUri() + "']}");
	}

	/** Starts the Drive activity and answers its sign-in request with resultCode. */
	private static <T extends Activity> T signIn(Class<T> drive, Intent intent, int resultCode) throws Exception {
		// After setup() the activity's next started intent is taken as its sign-in request, and
		// the answer is delivered against that same intent.
		T activity = Robolectric.buildActivity(drive, intent).setup().get();
		Intent answer = new Intent().putExtra("googleSignInAccount", account());
		shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), resultCode, answer);
		// Idling the main looper lets whatever was posted after sign-in run before the caller
		// asserts.
		Host.idle();
		return activity;
	}

	private static File saveToDrive(MainActivity main) throws Exception {
		CreateFileInDriveActivity create = signIn(CreateFileInDriveActivity.class,
				choose(main, R.id.action_drive_save), Activity.RESULT_OK);
		// A full progress bar (100), the success toast and a finishing activity together show the
		// save completed.
		assertEquals(100, ((ProgressBar) create.findViewById(R.id.progressBar)).getProgress());
		assertEquals(main.getString(R.string.text_success_drive_create), Host.toast());
		assertTrue(create.isFinishing());
		// Exactly one file must have been stored; it is returned so load tests can pick it by
		// name.
		File[] stored = main.getDir("drive", 0).listFiles();
		assertEquals(1, stored.length);
		return stored[0];
	}

	@Test
	public void saveStoresTheDatabaseUnderATimestampedTitle() throws Exception {
		MainActivity main = Host.startMain();
		File stored = saveToDrive(main);
		// The title must be "backupJC", fourteen digits, then ".db". The regex checks only the
		// form, not the digits' values.
		assertTrue(stored.getName(), stored.getName().matches("backupJC\\d{14}\\.db"));
		// The stored copy must equal the live database file byte for byte.
		assertArrayEquals(Files.readAllBytes(DBHelper.DB_FILE.toPath()), Files.readAllBytes(stored.toPath()));
	}

	/**
	 * The sign-in screen covers the activity, keeps the account that it signed in (in
	 * play-services-auth's zzp), then returns.
	 */
	@Test
	public void signingInOnTheSignInScreenSavesOnce() throws Exception {
		MainActivity main = Host.startMain();
		ActivityController<CreateFileInDriveActivity> create = Robolectric.buildActivity(
				CreateFileInDriveActivity.class, choose(main, R.id.action_drive_save)).setup();
		Intent request = shadowOf(create.get()).getNextStartedActivity();
		// Pausing and stopping plays the part of the sign-in screen covering the activity.
		// restart() then runs the restart, start and resume callbacks while the original request
		// still awaits its result.
		create.pause().stop();
		zzp.zzd(main).zzc(GoogleSignInOptions.DEFAULT_SIGN_IN, account());
		try {
			create.restart();
			shadowOf(create.get()).receiveResult(request, Activity.RESULT_OK,
					new Intent().putExtra("googleSignInAccount", account()));
			assertEquals(main.getString(R.string.text_success_drive_create), Host.toast());
			// A count of one shows the restart and the sign-in result did not each trigger a save.
			assertEquals(1, ShadowToast.shownToastCount());
		} finally {
			// Clearing in finally keeps the stored account out of later tests even when an
			// assertion fails.
			zzp.zzd(main).clear();
		}
	}

	@Test
	public void saveWithNoDatabaseFileFailsAndStoresNothing() throws Exception {
		MainActivity main = Host.startMain();
		// delete() must succeed, otherwise the missing-file case would not be exercised.
		assertTrue(DBHelper.DB_FILE.delete());
		signIn(CreateFileInDriveActivity.class, choose(main, R.id.action_drive_save), Activity.RESULT_OK);
		assertEquals(main.getString(R.string.text_failure_drive_create), Host.toast());
		assertEquals(0, main.getDir("drive", 0).listFiles().length);
	}

	@Test
	public void loadPutsTheBackupsJobsBackInTheList() throws Exception {
		MainActivity main = Host.startMain();
		String backedUp = main.m_adapter.getItems().toString();
		File stored = saveToDrive(main);
		Host.addJob(main, "Added after the backup");

		Intent started = choose(main, R.id.action_drive_load);
		LoadFileInDriveActivity load = signIn(LoadFileInDriveActivity.class, started, Activity.RESULT_OK);
		ShadowActivity picker = shadowOf(load);
		// The picker is started through an IntentSender, so its answer is delivered with that
		// request's code; the DriveId carries the stored file's name.
		picker.callOnActivityResult(picker.getLastIntentSenderRequest().requestCode, Activity.RESULT_OK,
				new Intent().putExtra("response_drive_id", new DriveId(stored.getName())));
		Host.idle();
		assertEquals(Activity.RESULT_OK, picker.getResultCode());
		assertTrue(load.isFinishing());
		// MainActivity's list is compared with the backed-up jobs only after it has received the
		// load activity's result.
		shadowOf(main).receiveResult(started, picker.getResultCode(), picker.getResultIntent());
		assertEquals(backedUp, main.m_adapter.getItems().toString());
	}

	@Test
	public void refusedSignInOrCancelledPickerFinishesAndKeepsTheList() throws Exception {
		MainActivity main = Host.startMain();
		// A refused sign-in must finish the activity without writing anything to the drive
		// directory.
		assertTrue(signIn(CreateFileInDriveActivity.class, choose(main, R.id.action_drive_save),
				Activity.RESULT_CANCELED).isFinishing());
		assertEquals(0, main.getDir("drive", 0).listFiles().length);

		String before = main.m_adapter.getItems().toString();
		Intent started = choose(main, R.id.action_drive_load);
		LoadFileInDriveActivity load = signIn(LoadFileInDriveActivity.class, started, Activity.RESULT_OK);
		ShadowActivity picker = shadowOf(load);
		// A cancelled picker answers with a null intent. The activity must then show the toast and
		// finish, and the list and database file stay as they were.
		picker.callOnActivityResult(picker.getLastIntentSenderRequest().requestCode, Activity.RESULT_CANCELED, null);
		assertEquals("No file Selected", Host.toast());
		assertTrue(load.isFinishing());
		shadowOf(main).receiveResult(started, picker.getResultCode(), picker.getResultIntent());
		assertEquals(before, main.m_adapter.getItems().toString());
		assertTrue(DBHelper.DB_FILE.exists());
	}

	@Test
	public void loadOfAFileThatCannotBeOpenedKeepsTheDatabase() throws Exception {
		MainActivity main = Host.startMain();
		byte[] database = Files.readAllBytes(DBHelper.DB_FILE.toPath());
		LoadFileInDriveActivity load = signIn(LoadFileInDriveActivity.class,
				choose(main, R.id.action_drive_load), Activity.RESULT_OK);
		ShadowActivity picker = shadowOf(load);
		// The picked file is no longer on Drive when it is opened.
		picker.callOnActivityResult(picker.getLastIntentSenderRequest().requestCode, Activity.RESULT_OK,
				new Intent().putExtra("response_drive_id", new DriveId("backupJC20261201080000.db")));
		assertEquals(main.getString(R.string.text_failure_drive_load), Host.toast());
		// A failed open reports RESULT_CANCELED, and the database bytes still equal the copy read
		// before, so nothing overwrote it.
		assertEquals(Activity.RESULT_CANCELED, picker.getResultCode());
		assertArrayEquals(database, Files.readAllBytes(DBHelper.DB_FILE.toPath()));
	}
}
