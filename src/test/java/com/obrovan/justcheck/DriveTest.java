package com.obrovan.justcheck;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.ProgressBar;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.drive.Drive;
import com.google.android.gms.drive.DriveId;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.file.Files;

/** The host answers Google sign-in and the Drive app's picker, as neither is on this machine. */
@RunWith(RobolectricTestRunner.class)
public class DriveTest {
	private static Intent choose(MainActivity main, int menuItem) {
		Host.menu(main, menuItem, AlertDialog.BUTTON_POSITIVE);
		return shadowOf(main).getNextStartedActivity();
	}

	/** Starts the Drive activity and answers its sign-in request with resultCode. */
	private static <T extends Activity> T signIn(Class<T> drive, Intent intent, int resultCode) {
		T activity = Robolectric.buildActivity(drive, intent).setup().get();
		Intent answer = new Intent().putExtra("googleSignInAccount", GoogleSignIn
				.getAccountForScopes(activity, Drive.SCOPE_FILE, Drive.SCOPE_APPFOLDER));
		shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), resultCode, answer);
		Host.idle();
		return activity;
	}

	private static File saveToDrive(MainActivity main) {
		CreateFileInDriveActivity create = signIn(CreateFileInDriveActivity.class,
				choose(main, R.id.action_drive_save), Activity.RESULT_OK);
		assertEquals(100, ((ProgressBar) create.findViewById(R.id.progressBar)).getProgress());
		assertEquals(main.getString(R.string.text_success_drive_create), Host.toast());
		assertTrue(create.isFinishing());
		File[] stored = main.getDir("drive", 0).listFiles();
		assertEquals(1, stored.length);
		return stored[0];
	}

	@Test
	public void saveStoresTheDatabaseUnderATimestampedTitle() throws Exception {
		MainActivity main = Host.startMain();
		File stored = saveToDrive(main);
		assertTrue(stored.getName(), stored.getName().matches("backupJC\\d{14}\\.db"));
		assertArrayEquals(Files.readAllBytes(DBHelper.DB_FILE.toPath()), Files.readAllBytes(stored.toPath()));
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
		picker.callOnActivityResult(picker.getLastIntentSenderRequest().requestCode, Activity.RESULT_OK,
				new Intent().putExtra("response_drive_id", new DriveId(stored.getName())));
		Host.idle();
		assertEquals(Activity.RESULT_OK, picker.getResultCode());
		assertTrue(load.isFinishing());
		shadowOf(main).receiveResult(started, picker.getResultCode(), picker.getResultIntent());
		assertEquals(backedUp, main.m_adapter.getItems().toString());
	}

	@Test
	public void refusedSignInOrCancelledPickerFinishesAndKeepsTheList() throws Exception {
		MainActivity main = Host.startMain();
		assertTrue(signIn(CreateFileInDriveActivity.class, choose(main, R.id.action_drive_save),
				Activity.RESULT_CANCELED).isFinishing());
		assertEquals(0, main.getDir("drive", 0).listFiles().length);

		String before = main.m_adapter.getItems().toString();
		Intent started = choose(main, R.id.action_drive_load);
		LoadFileInDriveActivity load = signIn(LoadFileInDriveActivity.class, started, Activity.RESULT_OK);
		ShadowActivity picker = shadowOf(load);
		picker.callOnActivityResult(picker.getLastIntentSenderRequest().requestCode, Activity.RESULT_CANCELED, null);
		assertEquals("No file Selected", Host.toast());
		assertTrue(load.isFinishing());
		shadowOf(main).receiveResult(started, picker.getResultCode(), picker.getResultIntent());
		assertEquals(before, main.m_adapter.getItems().toString());
		assertTrue(DBHelper.DB_FILE.exists());
	}
}
